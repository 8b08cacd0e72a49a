package unnamed;

/**
 * Controls upload operations
 */
class UploadController extends PeriodicTask {
    private Holder queue;
	private final BackupTask scheduler;

	public UploadController(BackupTask scheduler) {
		super(10L * 1000L);
		this.scheduler = scheduler;
		this.queue = new WorkQueue();
	}
	
	public final void tick() {
		try {
			while (!queue.isEmpty()) {
				if (BackupTask.isDisabled(scheduler)) return;
				
				SpoolInstruction instruction = (SpoolInstruction)queue.poll();
				
				instruction.prepare();
				
				if (BackupTask.isDisabled(scheduler)) return;
				
				BackupTask.doUpload(scheduler, instruction.getSource(), instruction.getTarget());
			}
		} catch (Exception e) {
			scheduler.log.write(scheduler.logPrefix + "[DBBackupSetScheduler.UploadController] Error='" + e.getMessage() + "'");
		}
	}
	
	public final void addUploadInstruction(SpoolInstruction instruction)
	{
		try {
			queue.add(instruction);
		} catch (InterruptedException e) {
			scheduler.log.write(scheduler.logPrefix + "[DBBackupSetScheduler.UploadController.addUploadInstruction] Error='" + e.getMessage() + "'");
		}
	}
}
