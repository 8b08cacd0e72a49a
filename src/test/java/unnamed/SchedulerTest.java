/*
 * Drives a Scheduler on a temporary home and data dir, with a config.sys whose host refuses
 * connections, and checks its activity log. The test saves a profile, sets the local clock to
 * 10:00, starts the scheduler thread and waits for each runner's next-run line. It then saves a
 * changed profile and then an unreadable one, each dated past the loaded one, and watches the log
 * for the reload or the error.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The Scheduler on a data dir holding a Profile.sys: runners at start, reload on change.
public class SchedulerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TimeZone zone = TimeZone.getDefault();

	private Scheduler scheduler;

	private File log;

	@After
	public void stop() {
		if (scheduler != null) {
			scheduler.stop();
		}
		TimeZone.setDefault(zone);
	}

	// Wait for a line of the activity log that matches
	private final void await(String regex) throws Exception {
		Pattern pattern = Pattern.compile(regex);
		String text = "";
		// Polls every 100 ms for up to 30 s, rereading the whole log each time, so lines the
		// scheduler thread writes are seen as they arrive.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
			if (pattern.matcher(text).find()) {
				return;
			}
		}
		fail(regex + " not in\n" + text);
	}

	// Save the profile as Profile.sys, newer than the one loaded
	private final void save(String xml) throws Exception {
		File file = new File(tmp.getRoot(), "data/config/Profile.sys");
		ProfileTest.read(ProfileTest.manager(tmp.newFolder()), xml).saveToFile(file);
		if (scheduler != null) {
			// Dated 2 s past the loaded profile's time so the file counts as newer; before a
			// scheduler exists there is nothing to compare with.
			file.setLastModified(Scheduler.getProfile(scheduler).getLoadedTime() + 2000);
		}
	}

	@Test
	public void runnerPerSetAtStartAndReloadOnChange() throws Exception {
		// A port just freed, so nothing listens on the configured host.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		SettingsTest.write(new File(tmp.getRoot(), "data/config/config.sys"),
			"Protocol=http\nHost=127.0.0.1:" + closed.getLocalPort() + "\nUsername=alice\nPassword=x\n");
		String xml = ProfileTest.profileXml();
		save(xml);
		ScheduleTest.clock(10, 0);
		scheduler = new Scheduler(new File(tmp.getRoot(), "home").getPath(), new File(tmp.getRoot(), "data").getPath());
		log = new File(tmp.getRoot(), "data/log/activity.log");
		new SchedulerThread(scheduler, "[Scheduler]").start();
		await("Loaded profile from profile.sys");
		// At 10:00 and some seconds, an 11:30 run is just under 1 hr 30 min away; two minute
		// values allow for that and for time spent before the line is logged.
		await("\\[Mail\\] Next backup will run in 1 hr 2[89] min");
		await("\\[Ora\\] Next backup will run in 4 hr 1[34] min");

		// Mail's weekly run moves from 11:30 to 11:00
		save(xml.replace("HOUR=\"11\" MINUTE=\"30\"", "HOUR=\"11\" MINUTE=\"0\""));
		await("\\[Scheduler\\] Configuration file updated. Loading ...");
		await("\\[Mail\\] Next backup will run in 0 hr 5[89] min");

		// a Profile.sys that cannot be read is reported, and the profile loaded before is kept
		File file = new File(tmp.getRoot(), "data/config/Profile.sys");
		XorOutputStream out = new XorOutputStream(new FileOutputStream(file));
		out.write(xml.substring(0, 100).getBytes());
		out.close();
		// 4 s, to stay past the 2 s given to the previous save.
		file.setLastModified(Scheduler.getProfile(scheduler).getLoadedTime() + 4000);
		await("\\[error\\] java.io.IOException: \\[Scheduler\\] Cannot reload profile. Reason=unexpected end of document"
			+ " Host=127.0.0.1:" + closed.getLocalPort() + " Username=alice");
		assertEquals(2, Scheduler.getProjectInfo(scheduler).getSession().getBackupSets().size());
	}
}
