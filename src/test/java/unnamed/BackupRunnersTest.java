package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The scheduled backups: the runners Scheduler.reload makes, ticked for a schedule due now, launch the
// stand-in processes (stubs/).
public class BackupRunnersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String MS = "MS Exchange Mail", ORA = "Oracle Database Server";

	private final TimeZone zone = TimeZone.getDefault();
	private File home, data;
	private Scheduler s;

	@Before
	public void setUp() throws Exception {
		// The links made below need an OS and file system that allow symbolic links.
		home = tmp.newFolder("home");
		data = tmp.newFolder("data");
		// The home dir as the README lays it out: bin/ holds the processes' classes, jvm/bin/java this JVM.
		Files.createSymbolicLink(new File(home, "bin").toPath(), Paths.get("target/classes").toAbsolutePath());
		new File(home, "jvm/bin").mkdirs();
		Files.createSymbolicLink(new File(home, "jvm/bin/java").toPath(),
				Paths.get(System.getProperty("java.home"), "bin", "java"));
		new File(data, "config").mkdirs();
		// Only MS and ORA are listed, so a set MX counts as not on this computer.
		Files.write(new File(data, "config/BsList.ini").toPath(), "MS\nORA\n".getBytes());
		s = new Scheduler(home.getPath(), data.getPath());
		// Sets the clock to 12:00, the time the schedules built by set fall due.
		ScheduleTest.clock(12, 0);
	}

	@After
	public void tearDown() {
		s.stop();
		TimeZone.setDefault(zone);
	}

	// A backup set whose daily schedule of the given duration (hours, -1 none) falls due
	// in the given hours (0: now, at 12:00).
	private String set(String id, String type, int hours, int ahead, String attrs) {
		// E.g. ahead 12 gives HOUR 0, twelve hours away, so the set is not due at 12:00.
		return "<BACKUP_SET ID=\"" + id + "\" NAME=\"Set " + id + "\" TYPE=\"" + type
				+ "\" TRANSFER_BLOCK_SIZE=\"0\" LOG_RETENTION_DAYS=\"0\" WORKING_DIR=\"\" " + attrs
				+ "><DAILY_SCHEDULE HOUR=\"" + (12 + ahead) % 24 + "\" MINUTE=\"0\" DURATION=\"" + hours
				+ "\"/></BACKUP_SET>";
	}

	// Save the sets as the user's Profile.sys and let Scheduler.reload load it and start a runner
	// for each set, of the kind it makes for the set's type; the runners of the sets due now tick at once.
	private void load(String sets) throws Exception {
		OutputStream out = new XorOutputStream(new FileOutputStream(new File(data, "config/Profile.sys")));
		out.write((ProfileTest.user("alice") + sets + "</ROOT>").getBytes());
		out.close();
		Scheduler.reload(s);
	}

	// The runner Scheduler.reload keeps for the set
	private BackupTask runner(String id) throws Exception {
		Field f = Scheduler.class.getDeclaredField("runners");
		f.setAccessible(true);
		return (BackupTask)((HashMap)f.get(s)).get(id);
	}

	private String log() throws Exception {
		File f = new File(data, "log/activity.log");
		return f.exists() ? SettingsTest.read(f) : "";
	}

	// The parts appear in the log in this order (waits up to a minute for the last).
	static void assertLogged(File log, String... parts) throws Exception {
		String text = "";
		// 600 waits of 100 ms give 60 s, and only the last part is waited for; earlier parts must
		// be logged by then.
		for (int i = 0; i < 600 && !text.contains(parts[parts.length - 1]); i++) {
			Thread.sleep(100);
			text = log.exists() ? SettingsTest.read(log) : "";
		}
		int at = -1;
		for (int i = 0; i < parts.length; i++) {
			// Each search starts after the previous match, so the parts must appear in this order.
			at = text.indexOf(parts[i], at + 1);
			assertTrue(parts[i] + " in order in\n" + text, at >= 0);
		}
	}

	private void assertLogged(String... parts) throws Exception {
		assertLogged(new File(data, "log/activity.log"), parts);
	}

	private File running(String id) {
		File f = new File(data, "ipc/BackupSet/" + id + "/running");
		// The folder is made so a test can create the file before the runner looks.
		f.getParentFile().mkdirs();
		return f;
	}

	@Test
	public void exchangeSetRunsItsBackupProcessAtItsMinute() throws Exception {
		// A running file left 10 minutes ago by a dead process does not hold the backup back.
		File stale = running("MS");
		stale.createNewFile();
		stale.setLastModified(System.currentTimeMillis() - 600000);
		load(set("MS", MS, 1, 0, ""));
		assertLogged("[Set MS] Wake Up ...", "[Set MS] Start running backup",
				"[OBM.OutputStream][Set MS] Start [ 20", " ] backup set MS (home " + home.getAbsolutePath(),
				"[OBM.OutputStream][Set MS] Backup set MS completed", "[Set MS] Finished running backup");
		// The backup ended inside its 1-hour window: the watchdog is released, stopping nothing.
		BackupTask r = runner("MS");
		// Up to 20 s for the watchdog thread to end.
		r.waiter.join(20000);
		assertFalse(r.waiter.isAlive());
		// A second due tick within 5 minutes starts nothing.
		r.tick();
		String log = log();
		// Equal first and last index means the start was logged only once.
		assertEquals(log.indexOf("Start running backup"), log.lastIndexOf("Start running backup"));
		assertFalse(log.contains("window has ended"));
		// Each stderr line of the process is logged as an error of the set.
		LogSink sink = new LogSink();
		sink.addListener(new BackupSetListener(r));
		// No arguments follow the class, so the process reports its first one missing.
		String[] cmd = { new File(home, r.javaExecutable).getPath(), "-cp", BackupTask.classPath, "UploadMSExchangeMailData" };
		r.processRunner.execute(cmd, null, home, sink, true);
		assertLogged("[error] [OBM.ErrorStream][Set MS] Missing argument 1: home dir");
	}

	@Test
	public void exchangeSetSkipsWhenNotOnThisComputerOrStillRunning() throws Exception {
		running("MS").createNewFile();
		// Duration -1: the window is just the due minute.
		load(set("MX", MS, -1, 0, "") + set("MS", MS, -1, 0, ""));
		assertLogged("[Set MX] Skipping scheduled backup on this computer.");
		assertLogged("[Set MS] Backup is still running. Scheduled backup skipped.");
		assertFalse(log().contains("Start running backup"));
	}

	@Test
	public void watchdogStopsTheProcessAtTheEndOfTheWindow() throws Exception {
		load(set("MS", MS, -1, 12, ""));
		// The process runs over a second; its window ends 0.8 s after the start.
		long now = System.currentTimeMillis();
		// A window of 800 ms from now, shorter than the process's run.
		runner("MS").onScheduledTick(new FileSetInfo("d", "Daily", now, now + 800, false, "FILE"));
		assertLogged("[Set MS] Start running backup", "[Set MS] Backup window has ended. Backup process stopped.",
				"[Set MS] Finished running backup");
		assertFalse(log().contains("completed"));
	}

	@Test
	public void oracleSetSpoolsThenUploads() throws Exception {
		load(set("ORA", ORA, -1, 0, ""));
		assertLogged("[Set ORA] Start running backup",
				"[OBM.OutputStream][Set ORA] Start spooling Oracle database of backup set ORA to ",
				"[OBM.OutputStream][Set ORA] Spool of backup set ORA completed",
				"[Set ORA] Finished running SpoolOracleDBData",
				"[OBM.OutputStream][Set ORA] Start uploading Oracle database spool of backup set ORA",
				"[OBM.OutputStream][Set ORA] Upload of backup set ORA completed",
				"[Set ORA] Finished running UploadOracleDBData");
	}

	@Test
	public void offlineSetOverdueIsRemindedOnceAnHour() throws Exception {
		long hour = 3600000L;
		// The interval is 1 day 2 hours, 26 hours: MS completed 72 hours ago is overdue, MR 1 hour
		// ago is not.
		String on = "ENABLED_OFFLINE_BACKUP=\"Y\" BACKUP_INTERVAL_DAY=\"1\" BACKUP_INTERVAL_HOUR=\"2\" LAST_BACKUP_COMPLETE=\"";
		long now = System.currentTimeMillis();
		load(set("MS", MS, -1, 12, on + (now - 72 * hour) + "\"") + set("MR", MS, -1, 12, on + (now - hour) + "\""));
		BackupTask[] r = { runner("MS"), runner("MR") };
		// Only the test ticks them: each runner's own thread is stopped, and ended, first.
		Field thread = PeriodicTask.class.getDeclaredField("thread");
		thread.setAccessible(true);
		for (BackupTask t : r) {
			Thread own = (Thread)thread.get(t);
			t.stop();
			// join makes sure the thread has ended, so no tick of its own overlaps the test's.
			own.join();
		}
		// Not within a minute of a profile update.
		r[0].tick();
		assertFalse(log().contains("does not run"));
		// An hour-old profile is past the one-minute rule, so the reminder can now fire.
		new File(data, "config/Profile.sys").setLastModified(now - hour);
		for (int i = 0; i < 2; i++) {
			r[0].tick();
			r[1].tick();
		}
		String log = log();
		assertTrue(log, log.contains("[info] [Set MS] does not run over 1 Days 2 Hours"));
		// Two rounds of ticks, yet the reminder appears once within the hour.
		assertEquals(log.indexOf("does not run"), log.lastIndexOf("does not run"));
		assertFalse(log.contains("[Set MR] does not run"));
	}
}
