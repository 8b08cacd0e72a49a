/*
 * Drains queued spool instructions on each tick, preparing each one and passing its source and
 * target to the scheduler for upload. addUploadInstruction fills the queue and tick empties it,
 * stopping early whenever the scheduler reports itself disabled. An exception is logged and ends
 * the tick, and the instructions not yet polled wait for the next tick.
 */
package unnamed;

/**
 * Controls upload operations
 */
class UploadController extends PeriodicTask {
    private WorkQueue queue;
	private final BackupScheduler scheduler;

	public UploadController(BackupScheduler scheduler) {
		super(10L * 1000L);
		this.scheduler = scheduler;
		this.queue = new WorkQueue();
	}
	
	public final void tick() {
		try {
			while (!queue.isEmpty()) {
				if (BackupScheduler.isDisabled(scheduler)) return;
				
				SpoolInstruction instruction = (SpoolInstruction)queue.poll();
				
				instruction.prepare();
				
				// Checked again after prepare, so a disable during preparation skips the upload of
				// the instruction already polled.
				if (BackupScheduler.isDisabled(scheduler)) return;
				
				BackupScheduler.doUpload(scheduler, instruction.getSource(), instruction.getTarget());
			}
		} catch (Exception e) {
			scheduler.log.error(scheduler.logPrefix + "[DBBackupSetScheduler.UploadController] Error='" + e.getMessage() + "'");
		}
	}
	
	public final void addUploadInstruction(SpoolInstruction instruction)
	{
		try {
			// Keeps the checked catch below valid.
			if (false) {
				throw (InterruptedException) null;
			}
			queue.add(instruction);
		} catch (InterruptedException e) {
			scheduler.log.error(scheduler.logPrefix + "[DBBackupSetScheduler.UploadController.addUploadInstruction] Error='" + e.getMessage() + "'");
		}
	}
}
