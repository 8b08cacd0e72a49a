package unnamed;

/**
 * Subscribes to events and forwards them to the outer schedule task.
 */
class EventForwarder  extends BackupEventAdapter {
	private final BackupTask scheduler;

	EventForwarder(BackupTask scheduler) {
		this.scheduler = scheduler;
	}
	
    public final void notifyStarted(LogEvent event) {
        scheduler.logOutput(scheduler.schedule.getName(), event.toString(), scheduler.log);
    }
    
    public final void notifyFinished(LogEvent event) {
        scheduler.logError(scheduler.schedule.getName(), event.toString(), scheduler.log);
    }
}
