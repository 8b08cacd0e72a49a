package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The scheduled backups: runners ticked for a schedule due now launch the stand-in processes (stubs/).
public class BackupRunnersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String MS = "MS Exchange Mail", ORA = "Oracle Database Server";

	private File home, data;
	private Scheduler s;

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		data = tmp.newFolder("data");
		// The home dir as the README lays it out: bin/ holds the processes' classes, jvm/bin/java this JVM.
		Files.createSymbolicLink(new File(home, "bin").toPath(), Paths.get("target/classes").toAbsolutePath());
		new File(home, "jvm/bin").mkdirs();
		Files.createSymbolicLink(new File(home, "jvm/bin/java").toPath(),
				Paths.get(System.getProperty("java.home"), "bin", "java"));
		new File(data, "config").mkdirs();
		Files.write(new File(data, "config/BsList.ini").toPath(), "MS\nORA\n".getBytes());
		s = new Scheduler(home.getPath(), data.getPath());
	}

	// A backup set whose daily schedule of the given duration (hours, -1 none) falls due
	// in the given hours (0: now).
	private String set(String id, String type, int hours, int ahead, String attrs) {
		Calendar c = Calendar.getInstance();
		return "<BACKUP_SET ID=\"" + id + "\" NAME=\"Set " + id + "\" TYPE=\"" + type
				+ "\" TRANSFER_BLOCK_SIZE=\"0\" LOG_RETENTION_DAYS=\"0\" WORKING_DIR=\"\" " + attrs
				+ "><DAILY_SCHEDULE HOUR=\"" + (c.get(Calendar.HOUR_OF_DAY) + ahead) % 24 + "\" MINUTE=\""
				+ c.get(Calendar.MINUTE) + "\" DURATION=\"" + hours + "\"/></BACKUP_SET>";
	}

	// Save the sets as the user's profile, load it as Scheduler.reload does, and make a runner
	// for each set of the kind Scheduler.reload makes.
	private BackupTask[] load(String sets) throws Exception {
		StringBuffer x = new StringBuffer("<ROOT><USER");
		String[] n = ("REGISTRATION_DATE LAST_LOGIN LAST_BACKUP DATA_SIZE DATA_FILE RETAIN_SIZE RETAIN_FILE "
				+ "TOTAL_UPLOAD_SIZE TOTAL_UPLOAD_FILE TOTAL_RESTORE_SIZE TOTAL_RESTORE_FILE LAST_UPLOAD_SIZE "
				+ "LAST_UPLOAD_FILE QUOTA TOTAL_BACKUP_JOB LAST_INACTIVE_REPORT TOTAL_RESTORE_JOB "
				+ "LAST_BACKUP_REMINDER_REPORT").split(" ");
		for (int i = 0; i < n.length; i++) {
			x.append(' ').append(n[i]).append("=\"0\"");
		}
		OutputStream out = new XorOutputStream(new FileOutputStream(new File(data, "config/Profile.sys")));
		out.write((x + "></USER>" + sets + "</ROOT>").getBytes());
		out.close();
		Scheduler.getProfile(s).loadFromLocal();
		ConfigManager cm = Scheduler.getProjectInfo(s);
		ArrayList list = cm.getSession().getBackupSets();
		BackupTask[] runners = new BackupTask[list.size()];
		for (int i = 0; i < runners.length; i++) {
			BackupSet set = (BackupSet)list.get(i);
			runners[i] = ORA.equals(set.getSourceHost())
					? (BackupTask)new OracleDbJob(cm, set, null, Scheduler.getLogger(s), Scheduler.getProfile(s))
					: new ScheduledBackupRunner(cm, set, null, Scheduler.getLogger(s), Scheduler.getProfile(s));
		}
		return runners;
	}

	private String log() throws Exception {
		File f = new File(data, "log/activity.log");
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}

	// The parts appear in the log in this order (waits up to a minute for the last).
	private void assertLogged(String... parts) throws Exception {
		for (int i = 0; i < 600 && !log().contains(parts[parts.length - 1]); i++) {
			Thread.sleep(100);
		}
		String log = log();
		int at = -1;
		for (int i = 0; i < parts.length; i++) {
			at = log.indexOf(parts[i], at + 1);
			assertTrue(parts[i] + " in order in\n" + log, at >= 0);
		}
	}

	private File running(String id) {
		File f = new File(data, "ipc/BackupSet/" + id + "/running");
		f.getParentFile().mkdirs();
		return f;
	}

	@Test
	public void exchangeSetRunsItsBackupProcessAtItsMinute() throws Exception {
		BackupTask r = load(set("MS", MS, 1, 0, ""))[0];
		// A running file left 10 minutes ago by a dead process does not hold the backup back.
		File stale = running("MS");
		stale.createNewFile();
		stale.setLastModified(System.currentTimeMillis() - 600000);
		r.tick();
		assertLogged("[Set MS] Wake Up ...", "[Set MS] Start running backup",
				"[OBM.OutputStream][Set MS] Start [ 20", " ] backup set MS (home " + home.getAbsolutePath(),
				"[OBM.OutputStream][Set MS] Backup set MS completed", "[Set MS] Finished running backup");
		// The backup ended inside its 1-hour window: the watchdog is released, stopping nothing.
		r.waiter.join(20000);
		assertFalse(r.waiter.isAlive());
		// A second due tick within 5 minutes starts nothing.
		r.tick();
		String log = log();
		assertEquals(log.indexOf("Start running backup"), log.lastIndexOf("Start running backup"));
		assertFalse(log.contains("window has ended"));
		// Each stderr line of the process is logged as an error of the set.
		LogSink sink = new LogSink();
		sink.addListener(new BackupSetListener(r));
		String[] cmd = { new File(home, r.javaExecutable).getPath(), "-cp", BackupTask.classPath, "UploadMSExchangeMailData" };
		r.processRunner.execute(cmd, null, home, sink, true);
		assertLogged("[error] [OBM.ErrorStream][Set MS] Missing argument 1: home dir");
	}

	@Test
	public void exchangeSetSkipsWhenNotOnThisComputerOrStillRunning() throws Exception {
		BackupTask[] r = load(set("MX", MS, -1, 0, "") + set("MS", MS, -1, 0, ""));
		r[0].tick();
		running("MS").createNewFile();
		r[1].tick();
		assertLogged("[Set MX] Skipping scheduled backup on this computer.",
				"[Set MS] Backup is still running. Scheduled backup skipped.");
		assertFalse(log().contains("Start running backup"));
	}

	@Test
	public void watchdogStopsTheProcessAtTheEndOfTheWindow() throws Exception {
		// The process runs over a second; its window ends 0.8 s after the start.
		long now = System.currentTimeMillis();
		load(set("MS", MS, -1, 12, ""))[0].onScheduledTick(new FileSetInfo("d", "Daily", now, now + 800, false, "FILE"));
		assertLogged("[Set MS] Start running backup", "[Set MS] Backup window has ended. Backup process stopped.",
				"[Set MS] Finished running backup");
		assertFalse(log().contains("completed"));
	}

	@Test
	public void oracleSetSpoolsThenUploads() throws Exception {
		BackupTask job = load(set("ORA", ORA, -1, 0, ""))[0];
		job.tick();
		job.start();
		try {
			assertLogged("[Set ORA] Start running backup",
					"[OBM.OutputStream][Set ORA] Start spooling Oracle database of backup set ORA to ",
					"[OBM.OutputStream][Set ORA] Spool of backup set ORA completed",
					"[Set ORA] Finished running SpoolOracleDBData",
					"[OBM.OutputStream][Set ORA] Start uploading Oracle database spool of backup set ORA",
					"[OBM.OutputStream][Set ORA] Upload of backup set ORA completed",
					"[Set ORA] Finished running UploadOracleDBData");
		} finally {
			job.stop();
		}
	}

	@Test
	public void offlineSetOverdueIsRemindedOnceAnHour() throws Exception {
		long hour = 3600000L;
		String on = "ENABLED_OFFLINE_BACKUP=\"Y\" BACKUP_INTERVAL_DAY=\"1\" BACKUP_INTERVAL_HOUR=\"2\" LAST_BACKUP_COMPLETE=\"";
		long now = System.currentTimeMillis();
		BackupTask[] r = load(set("MS", MS, -1, 12, on + (now - 72 * hour) + "\"")
				+ set("MR", MS, -1, 12, on + (now - hour) + "\""));
		// Not within a minute of a profile update.
		r[0].tick();
		assertFalse(log().contains("does not run"));
		new File(data, "config/Profile.sys").setLastModified(now - hour);
		for (int i = 0; i < 2; i++) {
			r[0].tick();
			r[1].tick();
		}
		String log = log();
		assertTrue(log, log.contains("[info] [Set MS] does not run over 1 Days 2 Hours"));
		assertEquals(log.indexOf("does not run"), log.lastIndexOf("does not run"));
		assertFalse(log.contains("[Set MR]"));
	}
}
