package unnamed;

/**
 * This listener forwards backup events to the backup runner and
 * releases the runner's waiter when the backup has finished.
*/

class BackupSetListener extends BackupEventAdapter {

	// The backup runner is the owner of this listener.
	private final BackupTask owner;

	// Store the reference to the backup runner that owns this listener.
	BackupSetListener(BackupTask owner) {
		this.owner = owner;
	}

	// Pass the event text to the owner's output log.
	public final void onBackupStarted(LogEvent evt) {
		owner.logOutput(owner.schedule.getTitle(), evt.toString(), owner.log);
	}

	// Pass the event text to the owner's error log.
	public final void onBackupFailed(LogEvent evt) {
		owner.logError(owner.schedule.getTitle(), evt.toString(), owner.log);
	}

	// Log that the backup set has finished and release the waiter.
	public final void onBackupFinished(LogEvent evt) {
		owner.log.info(owner.logPrefix + "Finished running backup");
		owner.waiter.release();
	}
}
