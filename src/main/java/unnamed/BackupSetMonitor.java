package unnamed;

import java.io.File;

/**
 * Watches the file that a backup set's process keeps while it runs.
 */
public class BackupSetMonitor {

	private final File logFile;

	public BackupSetMonitor(ConfigManager settings, String setId) {
		File dir = new File(settings.getDataDir(), "ipc" + File.separator + "BackupSet");
		this.logFile = new File(new File(dir, setId), "running");
	}

	public final File getLogFile() {
		return logFile;
	}

	public final boolean isRunning() {
		return logFile.exists();
	}
}
