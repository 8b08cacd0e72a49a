package unnamed;

/**
 * Stops a backup process that is still running when its schedule's window ends.
 */
public class BackupWatchdog extends Thread {

	private final BackupTask task;

	private final long endMillis;

	private final Latch released = new Latch();

	public BackupWatchdog(BackupTask task, long endMillis) {
		super("BackupWatchdog");
		this.task = task;
		this.endMillis = endMillis;
		setDaemon(true);
	}

	public final void run() {
		released.awaitMillis(endMillis - System.currentTimeMillis());
		if (released.isOpen()) {
			return;
		}
		task.processRunner.stop();
		task.log.info(task.logPrefix + "Backup window has ended. Backup process stopped.");
	}

	// The backup has finished before the end of the window.
	public final void release() {
		released.open();
	}
}
