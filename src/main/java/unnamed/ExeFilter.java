package unnamed;

import java.io.File;

/**
 * Accepts the executables (.exe) of a folder, for a task that picks its JVM on Windows.
 */
class ExeFilter implements java.io.FileFilter {

	private final BackupTask task;

	ExeFilter(BackupTask task) {
		this.task = task;
	}

	public final boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".exe");
	}
}
