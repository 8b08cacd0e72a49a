package unnamed;

import java.util.EventListener;

/**
 * Listens to a backup process, with empty handlers: a line on its output
 * stream, a line on its error stream, and its end.
 */
public abstract class BackupEventAdapter implements EventListener {

	public void onBackupStarted(LogEvent evt) {
	}

	public void onBackupFailed(LogEvent evt) {
	}

	public void onBackupFinished(LogEvent evt) {
	}
}
