package unnamed;

/**
 * Subscribes to events and forwards them to the outer schedule task.
 */
class EventForwarder  extends BackupEventAdapter {
	private final BackupTask scheduler;

	EventForwarder(BackupTask scheduler) {
		this.scheduler = scheduler;
	}
	
    public final void onBackupStarted(LogEvent event) {
        scheduler.logOutput(scheduler.schedule.getTitle(), event.toString(), scheduler.log);
    }
    
    public final void onBackupFailed(LogEvent event) {
        scheduler.logError(scheduler.schedule.getTitle(), event.toString(), scheduler.log);
    }
}
