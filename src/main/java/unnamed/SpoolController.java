package unnamed;

/**
 * This periodic task processes queued spool instructions for the backup scheduler.
*/

class SpoolController extends PeriodicTask {

	// This is a queue of all the spool instructions to process.
	private WorkQueue spoolQueue;

	// The backup scheduler that created this spool controller.
	private final BackupScheduler scheduler;

	// Create a new spool controller for the scheduler.
	public SpoolController(BackupScheduler scheduler) {
		super(1000);
		this.scheduler = scheduler;
		this.spoolQueue = new WorkQueue();
	}

	// Process the next spool instruction on the queue, if there is one.
	public final void tick() {
		if (BackupScheduler.isDisabled(scheduler)) {
			return;
		}
		try {
			if (spoolQueue.isEmpty()) {
				return;
			}
			SpoolInstruction spoolinfo = (SpoolInstruction)spoolQueue.poll();
			String dataDir = spoolinfo.getSource();
			String spoolDir = spoolinfo.getTarget();
			try {
				BackupScheduler.doSpool(scheduler, spoolDir, dataDir);
			}
			finally {
				spoolinfo.release();
			}
		}
		catch(Exception ex) {
			scheduler.log.error(scheduler.logPrefix + "[DBBackupSetScheduler.SpoolController] Error='" + ex.getMessage() + "'");
		}
	}

	// Add a new spool instruction for processing.
	public final void addSpoolInstruction(SpoolInstruction spoolinfo) {
		try {
			// Keeps the checked catch below valid.
			if (false) {
				throw (InterruptedException) null;
			}
			this.spoolQueue.add(spoolinfo);
		}
		catch(InterruptedException ex) {
			scheduler.log.error(scheduler.logPrefix + "[DBBackupSetScheduler.SpoolController.addSpoolInstruction] Error='" + ex.getMessage() + "'");
		}
	}
}
