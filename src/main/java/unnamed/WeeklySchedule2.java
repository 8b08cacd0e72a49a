package unnamed;

import java.util.Calendar;

/**
 * Schedule for a backup that starts at a given time of day on the selected
 * days of the week.
 */

public class WeeklySchedule2 extends BaseSchedule {

	private String id, name;
	private boolean[] days = new boolean[7]; // Sunday to Saturday
	private TimeOfDay time = new TimeOfDay();

	public WeeklySchedule2(String id, String name, boolean sun, boolean mon, boolean tue, boolean wed,
			boolean thu, boolean fri, boolean sat, String hour, String minute, String duration,
			String backupType, boolean shutdown) {
		super(backupType, shutdown);
		this.id = id;
		this.name = name;
		days[0] = sun;
		days[1] = mon;
		days[2] = tue;
		days[3] = wed;
		days[4] = thu;
		days[5] = fri;
		days[6] = sat;
		time.setHour(Integer.parseInt(hour));
		time.setMinute(Integer.parseInt(minute));
		time.setDuration(Integer.parseInt(duration));
	}

	public final boolean[] getDays() {
		return days;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final TimeOfDay getTimeSpec() {
		return time;
	}

	public final FileSetInfo getCurrentRun() {
		long now = System.currentTimeMillis();
		long a = now / (60L * 1000L) * (60L * 1000L); // now, to the minute
		// Today's start, or yesterday's when it was at 23:59
		for (int i = 0; i >= -1; i--) {
			long start = getStart(now, i);
			if (start != -1 && start <= a && a <= start + 60L * 1000L) {
				return new FileSetInfo(getId(), getName(), now, getEnd(start), isSelected(), type);
			}
		}
		return null;
	}

	public final FileSetInfo getCurrentWindowRun() {
		long now = System.currentTimeMillis();
		int duration = time.getDuration(); // in hours
		// A window may still be open from one of the days before (a week at most)
		int back = (duration == -1) ? 0 : Math.min(duration / 24 + 1, 7);
		for (int i = 0; i >= -back; i--) {
			long start = getStart(now, i);
			if (start == -1) {
				continue;
			}
			if (duration == -1) {
				// No duration: the window is the first minute
				if (start < now && now < start + 60L * 1000L) {
					return new FileSetInfo(getId(), getName(), now, -1, isSelected(), type);
				}
			} else {
				long end = getEnd(start);
				if (start < now && now < end) {
					return new FileSetInfo(getId(), getName(), now, end, isSelected(), type);
				}
			}
		}
		return null;
	}

	public final FileSetInfo getNextRun() {
		long now = System.currentTimeMillis();
		// The first start from now on, within a week
		for (int i = 0; i <= 7; i++) {
			long start = getStart(now, i);
			if (start != -1 && start >= now) {
				return new FileSetInfo(getId(), getName(), start, getEnd(start), isSelected(), type);
			}
		}
		return null;
	}

	// Start on the day offset days from now's day, or -1 when that day is not selected
	private final long getStart(long now, int offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.add(Calendar.DAY_OF_MONTH, offset);
		if (!days[cal.get(Calendar.DAY_OF_WEEK) - 1]) {
			return -1;
		}
		cal.set(Calendar.HOUR_OF_DAY, time.getHour());
		cal.set(Calendar.MINUTE, time.getMinute());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	// End of the run starting at start, -1 when there is no duration
	private final long getEnd(long start) {
		int duration = time.getDuration();
		return (duration == -1) ? -1 : start + (long)duration * 60L * 60L * 1000L;
	}
}
