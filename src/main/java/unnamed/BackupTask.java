/*
 * Drives one backup set on a one-minute period. The constructor fixes the log prefix, the set
 * monitor and the path of the Java executable under the home directory. start logs the system
 * details and the next start, then hands over to the periodic base. Each tick logs an overdue
 * warning, throttled to one per hour through lastWarning, and then passes the first due run of the
 * current schedule to the subclass through onScheduledTick. updateSchedule swaps the schedule that
 * tick, getOverdueMessage and findNextRun all read.
 */
package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public abstract class BackupTask extends PeriodicTask {

	// Used to determine if the JVM is Java 1.3/1.4
	public static final String javaVendor = System.getProperty("java.vendor");
	public static final String javaVersion = System.getProperty("java.version"); 
	public static final boolean isJava13 = javaVersion.startsWith("1.3");
	public static final boolean isJava14 = javaVersion.startsWith("1.4");

	// JVM options
	public static final String[] jvmOptions =
	{
			"-Xms32m", "-Xmx512m", "-Xrs"
	};	

	// Lib directory and jar files
	public static final String binDir = "bin" + File.separator;
	/**
	 * A relative search path of two entries, for example "-Djava.library.path=bin;lib" where the
	 * path separator is a semicolon.
	 */
	public static final String libraryPathArg = "-Djava.library.path=" + "bin" + File.pathSeparator + "lib";
	public static final String obmJarPath = binDir + "obm.jar";
	public static final String obmLibJarPath = binDir + "obm-lib.jar";
	/**
	 * Three entries joined by the path separator, the bin directory and then both jars, for
	 * example "bin/:bin/obm.jar:bin/obm-lib.jar" with Unix separators.
	 */
	public static final String classPath = binDir + File.pathSeparator 
	+ obmJarPath + File.pathSeparator 
	+ obmLibJarPath;

	// The system config file path
	public static final String configPath = "config" + File.separator + "config.sys";
	
	// Path of the Java executable, relative to the home directory
	protected String javaExecutable;
	protected ConfigManager settings;
	protected LogBroadcaster log;
	protected File homeDir;
	protected File dataDir;
	protected String logPrefix;
	protected long lastStart = 0;
	protected BackupSet schedule;
	protected BackupSetMonitor monitor;

	protected String lastError = null;
	/**
	 * Starts at 0, so the first overdue check is never throttled, and it changes only when a
	 * warning message is returned.
	 */
	private long lastWarning;

	// The live updater, the profile, and the backup process with its watchdog.
	protected AutoUpgrader scheduler;
	protected LocalProfile profile;
	protected ProcessRunner processRunner = new ProcessRunner();
	protected BackupWatchdog waiter;

	/**
	 * Only this constructor sets scheduler and profile; the three-argument one leaves both null.
	 */
	public BackupTask(ConfigManager settings, BackupSet schedule, AutoUpgrader scheduler,
			LogBroadcaster log, LocalProfile profile) {
		this(settings, schedule, log);
		this.scheduler = scheduler;
		this.profile = profile;
	}

	public BackupTask(ConfigManager settings, BackupSet schedule, LogBroadcaster log) {
		super(1*60*1000); // one minute
		this.settings = settings;
		this.schedule = schedule;
		this.log = log;
		// The monitor keeps the set id read here, and logPrefix keeps the title read here;
		// updateSchedule rebuilds neither.
		this.monitor = new BackupSetMonitor(settings, schedule.getId());

		homeDir = settings.getHomeDir();
		dataDir = settings.getDataDir();

		logPrefix = "[" + schedule.getTitle() + "] ";

		// On Windows, use the first executable found in jvm/bin, falling back to javaw.exe
		if (!SystemInfo.isWindows) {
			javaExecutable = "jvm" + File.separator + "bin" + File.separator + "java";
		} else {
			// listFiles gives null when the directory is missing or unreadable, and its order is
			// not fixed.
			File[] entries = new File(homeDir, 
					"jvm" + File.separator + "bin").listFiles(new ExeFilter(this));
			if (entries != null && 0 < entries.length) {
				javaExecutable = "jvm" + File.separator + "bin" + File.separator + entries[0].getName();
			} else {
				javaExecutable = "jvm" + File.separator + "bin" + File.separator + "javaw.exe";
			}
		}
	}

	public void start() {
		logSystemInfo();
		logNextRun();
		super.start();
	}

	// Each minute: warn of an overdue backup, and hand a run that falls due now to the runner.
	public final void tick() {
		String message = getOverdueMessage(profile);
		if (message != null) {
			log.info(message);
		}
		// A null result means nothing is due this minute, and the subclass is not called.
		FileSetInfo run = schedule.findFirstFileSetInfo();
		if (run != null) {
			onScheduledTick(run);
		}
	}

	public abstract void onScheduledTick(FileSetInfo run);

	public final void updateSchedule(BackupSet schedule) {
		this.schedule = schedule;

		logNextRun();
	}

	public final BackupSet getSchedule() {
		return schedule;
	}

	/**
	 * Verifies if the specified process is still running.
	 */
	protected final boolean isProcessRunning(String processName) {
		// The system config is reloaded on each call so the process list is current; any failure
		// to reload or query reports the process as still running.
		ConnectionSettings conn = settings.getSystemConfig();
		try {
			conn.reload();
			return conn.hasProcess(processName);
		} catch (Exception ce) {
			return true;
		}
	}

	protected final boolean isMonitorActive() {
		return monitor.isRunning(); 
	}

	protected final void logOutput(String prefix, String line, LogBroadcaster log) {
		if (line == null)
			return;

		// For example, prefix "p" and line "done" give "[OBM.OutputStream][p] done"; a null log
		// drops the line.
		line = "[OBM.OutputStream][" + prefix + "] " + line;
		if (log != null) {
			log.info(line);
		}		
	}

	protected final void logError(String prefix, String line, LogBroadcaster log) {
		if (line == null)
			return;

		line = "[OBM.ErrorStream][" + prefix + "] " + line;
		if (log != null) {
			log.error(line);
		}		
	}

	protected final String getOverdueMessage(LocalProfile profile)
	{	
		// No warning when offline backup is off for this set or while its monitor reports it
		// running.
		if (!schedule.isEnabledOfflineBackup() || isMonitorActive()) {
			return null;
		}
		if (System.currentTimeMillis()-lastWarning < 3600000) { // at most one warning per hour
			return null;
		}
		
		long now = System.currentTimeMillis();
		// Nothing is reported while the profile's file time is less than a minute old.
		if (now-profile.getFileTime() < 60000) {
			return null;
		}

		long lastBackupComplete = schedule.getLastBackupComplete();
		long lastBackupRun = schedule.getLastBackupRun();
		
		// True when the last completion came after the last start, so no run has started since the
		// last one finished.
		boolean justRun = (lastBackupRun < lastBackupComplete);
		
		int overdue_days = schedule.getBackupIntervalDay();
		int overdue_hours = schedule.getBackupIntervalHour();
		// For example, 1 day 6 hours gives 3,600,000 * 30 = 108,000,000 ms.
		long overdue = 3600000L * (overdue_days*24+overdue_hours);
		
		// A zero interval sets no overdue limit, so there is no warning.
		if (overdue == 0) {
			return null;
		}
		
		if (now-lastBackupComplete > overdue) {
			// A run that started after the last completion and less than six hours ago holds back
			// the warning.
			if (!justRun && (now-lastBackupRun < 6*3600000)) {
				return null;
			} 
			String message = "[" + schedule.getTitle() 
					+ "] does not run over " + overdue_days + " Days " + overdue_hours + " Hours";
			
			lastWarning = System.currentTimeMillis();	
			return message;
		}
		return null;
	}	

	/**
	 * Takes the earliest startOffset. Null entries are skipped, a tie keeps the run met first, and
	 * an empty collection gives null.
	 */
	protected final FileSetInfo findNextRun() {
		Collection runs = schedule.collectAllRuns();
		FileSetInfo result = null;
		// Select the run with the earliest start
		for (Iterator e = runs.iterator(); e.hasNext(); ) {
			FileSetInfo run = (FileSetInfo)e.next();
			
			if (run == null)
				continue;

			if (result == null)
				result = run;
			else {
				if (result.startOffset > run.startOffset)
					result = run;
			}
		}
		return result;		
	}

	protected final void logSystemInfo() {
		log.info("Scheduler version= " +  ProductConstants.fullVersion);
		String description = SystemInfo.osDescription;
		log.info("OS Name= " + description);
		log.info("Java vendor='" + SystemInfo.javaVendor 
				+ "' version='" + SystemInfo.javaVersion + "'");
		log.info("ComputerName= " +SystemInfo.localHostName);
	}

	protected final void logNextRun() {
		FileSetInfo next = findNextRun();
		// A negative startOffset marks a run with no start time, and nothing is logged for it.
		if (next == null || next.startOffset < 0)
			return;

		long timeLeft = (next.startOffset - System.currentTimeMillis());
		// For example, 5,430,000 ms left gives 1 hr 30 min 30 sec; a start already passed gives
		// negative parts.
		String message = logPrefix + "Next backup will run in " 
				+ Long.toString(timeLeft/1000/60/60) + " hr " 
				+ Long.toString((timeLeft/1000/60)%60) + " min " 
				+ Long.toString((timeLeft/1000)%60) + " sec";
		log.info(message);
	}
}
