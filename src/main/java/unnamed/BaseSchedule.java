package unnamed;

/**
 * Base of every schedule of a backup set: its backup type, its shutdown flag
 * and the runs it gives.
 */

public abstract class BaseSchedule {

	protected String type;
	private boolean selected;

	public BaseSchedule(String type, boolean selected) {
		this.type = type;
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final String getBackupType() {
		return type;
	}

	// The readers pass SCHEDULE_SHUTDOWN as the selected flag
	public final boolean isScheduleShutdown() {
		return selected;
	}

	// A run starting this minute, or null
	public abstract FileSetInfo getCurrentRun();

	// A run whose window holds now, or null
	public abstract FileSetInfo getCurrentWindowRun();

	// The next run to start, or null
	public abstract FileSetInfo getNextRun();

	// Start of the run in the day or month offset periods from now's, -1 when it has none:
	// WeeklySchedule and MonthlySchedule give it, and find their runs with the methods below
	protected long getStart(long now, int offset) {
		// With -1 every find method below returns null.
		return -1;
	}

	// A run starting this minute, in this period or the one before (a start at 23:59)
	protected final FileSetInfo findCurrentRun(String id, String name, TimeOfDay time) {
		long now = System.currentTimeMillis();
		// E.g. 12:00:37 gives 12:00:00; a start at 12:00 then matches while now is 12:00:00 to
		// 12:01:59.
		long a = now / (60L * 1000L) * (60L * 1000L); // now, to the minute
		for (int i = 0; i >= -1; i--) {
			long start = getStart(now, i);
			if (start != -1 && start <= a && a <= start + 60L * 1000L) {
				return new FileSetInfo(id, name, now, getEnd(start, time), isSelected(), type);
			}
		}
		return null;
	}

	// A run whose window holds now, in this period or one of the back periods before
	protected final FileSetInfo findWindowRun(String id, String name, TimeOfDay time, int back) {
		long now = System.currentTimeMillis();
		int duration = time.getDuration(); // in hours
		// Without a duration only this period is tried, since the window is just one minute.
		for (int i = 0; i >= ((duration == -1) ? 0 : -back); i--) {
			long start = getStart(now, i);
			if (start == -1) {
				continue;
			}
			if (duration == -1) {
				// No duration: the window is the first minute
				if (start < now && now < start + 60L * 1000L) {
					return new FileSetInfo(id, name, now, -1, isSelected(), type);
				}
			} else {
				long end = getEnd(start, time);
				// The bounds are strict, so now exactly at start or at end is outside; the run
				// returned starts at now, not at start.
				if (start < now && now < end) {
					return new FileSetInfo(id, name, now, end, isSelected(), type);
				}
			}
		}
		return null;
	}

	// The first start from now on, in this period or the next ahead ones
	protected final FileSetInfo findNextRun(String id, String name, TimeOfDay time, int ahead) {
		long now = System.currentTimeMillis();
		for (int i = 0; i <= ahead; i++) {
			long start = getStart(now, i);
			// A run starting exactly now counts; periods are tried nearest first.
			if (start != -1 && start >= now) {
				return new FileSetInfo(id, name, start, getEnd(start, time), isSelected(), type);
			}
		}
		return null;
	}

	// End of the run starting at start, -1 when there is no duration
	private final long getEnd(long start, TimeOfDay time) {
		int duration = time.getDuration();
		// The cast keeps the product in long; e.g. 3 hours adds 10,800,000 ms.
		return (duration == -1) ? -1 : start + (long)duration * 60L * 60L * 1000L;
	}
}
