package unnamed;

import java.util.Calendar;

/**
 * Schedule for a backup that starts once a month at a given time of day: on a
 * date of the month, or on an occurrence of a day ("Last" "Friday").
 */

public class MonthlySchedule extends BaseSchedule {

	private String id, name;
	private int date; // 0 = use occurrence
	private String occurrence; // First .. Last
	private String criteria; // one of RecurrenceRule.dayNames
	private TimeOfDay time = new TimeOfDay();

	public MonthlySchedule(String id, String name, String date, String occurrence, String criteria,
			String hour, String minute, String duration, String backupType, boolean shutdown) {
		super(backupType, shutdown);
		this.id = id;
		this.name = name;
		this.date = Integer.parseInt(date);
		this.occurrence = occurrence;
		this.criteria = criteria;
		time.setHour(Integer.parseInt(hour));
		time.setMinute(Integer.parseInt(minute));
		time.setDuration(Integer.parseInt(duration));
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final int getDate() {
		return date;
	}

	public final String getOccurrence() {
		return occurrence;
	}

	public final String getCriteria() {
		return criteria;
	}

	public final TimeOfDay getTimeSpec() {
		return time;
	}

	public final FileSetInfo getCurrentRun() {
		long now = System.currentTimeMillis();
		long a = now / (60L * 1000L) * (60L * 1000L); // now, to the minute
		// This month's start, or last month's when it was at 23:59 on its last day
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
		// A window may still be open from one of the months before (a year at most)
		int back = (duration == -1) ? 0 : Math.min(duration / (24 * 28) + 1, 12);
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
		// The first start from now on, within a year
		for (int i = 0; i <= 12; i++) {
			long start = getStart(now, i);
			if (start != -1 && start >= now) {
				return new FileSetInfo(getId(), getName(), start, getEnd(start), isSelected(), type);
			}
		}
		return null;
	}

	// Start in the month offset months from now's month, or -1 when it has no run day
	private final long getStart(long now, int offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, offset);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		if (date > 0) {
			// Skip the months without that date
			if (date > CalendarUtil.getDayCount(month + 1, year)) {
				return -1;
			}
			return new CalendarDay(this, date, month, year).getTimeMillis();
		}
		return new OccurrenceSelector(this, month, year).selectOccurrence(criteria, occurrence);
	}

	// End of the run starting at start, -1 when there is no duration
	private final long getEnd(long start) {
		int duration = time.getDuration();
		return (duration == -1) ? -1 : start + (long)duration * 60L * 60L * 1000L;
	}
}
