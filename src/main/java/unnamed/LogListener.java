/*
 * Passes error and info log events to the scheduler's log writer, prefixed by the scheduler's log
 * prefix and an [error] or [info] tag.
 */
package unnamed;

class LogListener extends EventAdapter
{
	private final Scheduler scheduler;

	LogListener(Scheduler scheduler)
	{
		this.scheduler = scheduler;
	}

	public final void onError(LogEvent log)
	{
		Scheduler.getLogWriter(scheduler).log(Scheduler.getLogPrefix(scheduler) + "[error] " + log.toString());
	}

	public final void onInfo(LogEvent log)
	{
		Scheduler.getLogWriter(scheduler).log(Scheduler.getLogPrefix(scheduler) + "[info] " + log.toString());
	}

}
