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
		return findCurrentRun(id, name, time);
	}

	// A window may still be open from one of the months before (a year at most)
	public final FileSetInfo getCurrentWindowRun() {
		return findWindowRun(id, name, time, Math.min(time.getDuration() / (24 * 28) + 1, 12));
	}

	// The first start from now on, within a year
	public final FileSetInfo getNextRun() {
		return findNextRun(id, name, time, 12);
	}

	// Start in the month offset months from now's month, or -1 when it has no run day
	protected final long getStart(long now, int offset) {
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
}
