package unnamed;

import java.util.Calendar;

/**
 * Schedule for a backup that starts at a given time of day on the selected
 * days of the week.
 */

public class WeeklySchedule extends BaseSchedule {

	private String id, name;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, because SUNDAY is 1.
	 */
	private boolean[] days = new boolean[7]; // Sunday to Saturday
	private TimeOfDay time = new TimeOfDay();

	public WeeklySchedule(String id, String name, boolean sun, boolean mon, boolean tue, boolean wed,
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
		// Throws NumberFormatException when hour, minute or duration is not a decimal integer.
		time.setHour(Integer.parseInt(hour));
		time.setMinute(Integer.parseInt(minute));
		time.setDuration(Integer.parseInt(duration));
	}

	/**
	 * Returns the internal array, so changes to it change this schedule.
	 */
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
		return findCurrentRun(id, name, time);
	}

	// A window may still be open from one of the days before (a week at most)
	public final FileSetInfo getCurrentWindowRun() {
		// For example, a 30-hour duration looks back 30/24 + 1 = 2 days. A duration of -1 gives 1
		// day. The look-back is capped at a week.
		return findWindowRun(id, name, time, Math.min(time.getDuration() / 24 + 1, 7));
	}

	// The first start from now on, within a week
	public final FileSetInfo getNextRun() {
		return findNextRun(id, name, time, 7);
	}

	// Start on the day offset days from now's day, or -1 when that day is not selected
	protected final long getStart(long now, int offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		// Adding to DAY_OF_MONTH rolls over month and year ends. A negative offset moves back.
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
}
