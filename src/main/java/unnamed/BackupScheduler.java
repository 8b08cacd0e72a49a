package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Schedules a database backup set (DBBackupSetScheduler): at each run the
 * database is spooled to the working folder, then the spool is uploaded.
 */
public abstract class BackupScheduler extends BackupTask {

	private final SpoolController spooler;

	private final UploadController uploader;

	private boolean stopped = false;

	public BackupScheduler(ConfigManager settings, BackupSet schedule, AutoUpgrader scheduler,
			LogBroadcaster log, LocalProfile profile) {
		super(settings, schedule, scheduler, log, profile);
		spooler = new SpoolController(this);
		uploader = new UploadController(this);
	}

	// The classes run in the spool and the upload processes.
	public abstract String spoolClassName();

	public abstract String uploadClassName();

	public void start() {
		// stopped is cleared before anything starts, so isDisabled is false once work begins.
		stopped = false;
		super.start();
		spooler.start();
		uploader.start();
	}

	public void stop() {
		// stopped is set first, so isDisabled turns true before the controllers are stopped.
		stopped = true;
		spooler.stop();
		uploader.stop();
		super.stop();
	}

	// Queue one spool and its upload, at most once in 5 minutes.
	public final synchronized void onScheduledTick(FileSetInfo run) {
		long currMillis = System.currentTimeMillis();
		// 300000 ms is 5 minutes; ticks in that span after a start do nothing.
		if (currMillis - lastStart < 300000) {
			return;
		}
		lastStart = currMillis;
		log.info(logPrefix + "Start running backup");
		SpoolInstruction instruction = new SpoolInstruction(dataDir.getAbsolutePath(), schedule.getWorkingDir());
		spooler.addSpoolInstruction(instruction);
		uploader.addUploadInstruction(instruction);
	}

	static final boolean isDisabled(BackupScheduler s) {
		return s.stopped;
	}

	static final void doSpool(BackupScheduler s, String spoolDir, String dataDir) throws IOException, InterruptedException {
		runProcess(s, s.spoolClassName(), spoolDir, dataDir);
	}

	static final void doUpload(BackupScheduler s, String source, String target) throws IOException, InterruptedException {
		runProcess(s, s.uploadClassName(), source, target);
	}

	// Run the class in a backup process, log its output, and wait for its end.
	private static final void runProcess(BackupScheduler s, String className, String from, String to)
			throws IOException, InterruptedException {
		File homeDir = s.homeDir.getAbsoluteFile();
		String runtime = homeDir.getAbsolutePath() + File.separator + s.javaExecutable;
		// After the class, the child gets the home dir, set ID, from and to, in that order, and
		// reads them by position.
		String[] command = { runtime, "-Xms32m", "-Xmx512m", "-Xrs",
			BackupTask.libraryPathArg, "-cp", BackupTask.classPath,
			className, homeDir.getAbsolutePath(), s.schedule.getId(), from, to };
		LogSink logSink = new LogSink();
		logSink.addListener(new EventForwarder(s));
		// With wait true this returns only after the output is drained and the process has exited;
		// a null env inherits this process's environment.
		s.processRunner.execute(command, null, homeDir, logSink, true);
		s.log.info(s.logPrefix + "Finished running " + className);
	}
}
