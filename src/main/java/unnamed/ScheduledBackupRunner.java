package unnamed;

import java.io.File;
import java.util.Calendar;

/**
 * This class starts a scheduled MS Exchange mail backup for a backup set
 * in a separate Java process.
*/

public class ScheduledBackupRunner extends BackupTask {

	// This is the name of the class started in the backup process.
	private static final String mainClassName = "uploadMSExchangeMailData".replace('u', 'U');

	// Construct the backup set runner for the set.
	public ScheduledBackupRunner(ConfigManager configManager, BackupSet backupSet,
			AutoUpgrader autoUpgrader, LogBroadcaster log,
			LocalProfile profile) {
		super(configManager, backupSet, autoUpgrader, log, profile);
	}

	// Start a scheduled backup for this backup set.
	public final synchronized void onScheduledTick(FileSetInfo fileSet) {

		// Exit if the last run was less than 5 minutes ago.
		long maxMillis = fileSet.endOffset;
		long currMillis = System.currentTimeMillis();
		// 300000 ms is 5 minutes. Ticks inside that window after the last launch are ignored.
		if (currMillis - lastStart < 300000) {
			return;
		}

		// Exit if a backup running on a different computer.
		if (!(isProcessRunning(schedule.getId()))) {
			String logMessage = logPrefix + "Skipping scheduled backup on this computer.";
			log.info(logMessage);
			return;
		}

		// Exit if a backup is still running on this computer.
		if (isMonitorActive()) {
			long modifyMillis = monitor.getLogFile().lastModified();
			// A log written within the last 5 minutes counts as a live backup. An older log lets a
			// new run start.
			if (modifyMillis > (System.currentTimeMillis() - 300000)) {
				String logMessage = logPrefix + "Backup is still running. Scheduled backup skipped.";
				log.info(logMessage);
				return;
			}
		}

		// Check the previous error status.
		if (lastError != null) {
			log.info(lastError);
			// Reset the last error to nil and try again.
			lastError = null;
		}

		// Include the Wake Up message so user knows activity.
		if ((lastError == null) && ((schedule.findFirstFileSetInfo() != null) ||
					(schedule.findLastFileSetInfo() != null))) {
			log.info(logPrefix + "Wake Up ...");
		}

		// Set up the watchdog and the completion listener of the backup process.
		LogSink logSink = new LogSink();
		BackupWatchdog watchdog = new BackupWatchdog(this, maxMillis);
		if(maxMillis > 0) {
			watchdog.start();
		}
		logSink.addListener(new BackupSetListener(this));
		waiter = watchdog;
		// lastStart is set before the launch attempt. A failed or skipped launch still blocks
		// ticks for the next 5 minutes.
		lastStart = currMillis;

		// Start the upgrader when in automatic mode.
		if (("Auto".equals(settings.getSession().getUpgrade()))) {
			scheduler.autoUpgrade();
		}
		log.info("OS Name=" + System.getProperty("os.name"));
		log.info("OS Version=" + System.getProperty("os.version"));

		log.info(logPrefix + "Start running backup");
		try {
			File homeDir = this.homeDir.getAbsoluteFile();
			log.info(logPrefix + "Using Java vendor='" + BackupTask.javaVendor +
					"' version='" + BackupTask.javaVersion + "'");
			// On other platforms nothing is launched, but lastStart has already been updated.
			if ((SystemInfo.isWindows) || (SystemInfo.isLinux)) {
				String runtime = homeDir.getAbsolutePath() + File.separator + javaExecutable;
				// The last four arguments are positional for the started class: home dir, schedule
				// id, timestamp, data dir. The heap starts at 32 MB and is capped at 512 MB.
				String[] command = { runtime, "-Xms32m", "-Xmx512m", "-Xrs",
					BackupTask.libraryPathArg, "-cp", BackupTask.classPath,
					mainClassName, homeDir.getAbsolutePath(),
					schedule.getId(), formatTimestamp(),
					dataDir.getAbsolutePath() };
				processRunner.execute(command, null, homeDir, logSink, false);
			}
		}
		catch (Exception ex) {
			String logMessage = logPrefix + "Error running backup set " +
				"Reason = '" + ex.getMessage() + "'.";
			log.error(logMessage);
		}
	}

	// This function builds the timestamp string to use for archiving.
	protected static final String formatTimestamp() {
		// Produces "yyyy-MM-dd-HH-mm-ss" in local time, each field after the year zero-padded to
		// two digits. For example, month 3 becomes "03".
		Calendar currCal = Calendar.getInstance();
		int yearPart = currCal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is 0 before the +1.
		int monthPart = currCal.get(Calendar.MONTH) + 1;
		int dayPart = currCal.get(Calendar.DAY_OF_MONTH);
		int hourPart = currCal.get(Calendar.HOUR_OF_DAY);
		int minPart = currCal.get(Calendar.MINUTE);
		int secPart = currCal.get(Calendar.SECOND);
		StringBuffer dateBuffer = new StringBuffer(Integer.toString(yearPart));
		dateBuffer.append("-").append(((monthPart < 10) ? "0" : ""))
			.append(Integer.toString(monthPart)).append("-")
			.append(((dayPart < 10) ? "0" : "")).append(Integer.toString(dayPart))
			.append("-").append(((hourPart < 10) ? "0" : ""))
			.append(Integer.toString(hourPart)).append("-")
			.append(((minPart < 10) ? "0" : "")).append(Integer.toString(minPart))
			.append("-").append(((secPart < 10) ? "0" : ""))
			.append(Integer.toString(secPart));
		return dateBuffer.toString();
	}

}
