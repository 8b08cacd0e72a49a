package unnamed;

import java.util.Calendar;

/**
 * One day of a month, as a monthly schedule sees it.
 */

class CalendarDay {

	private final MonthlySchedule parent;
	private final int day;
	private final int month; // 0-11
	private final int year;

	public CalendarDay(MonthlySchedule parent, int day, int month, int year) {
		this.parent = parent;
		this.day = day;
		this.month = month;
		this.year = year;
	}

	// "Day", "Weekday", "Weekend" or the name of the weekday
	public final boolean hasLabel(String name) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day);
		int dow = cal.get(Calendar.DAY_OF_WEEK);
		if ("Day".equals(name)) {
			return true;
		} else if ("Weekday".equals(name)) {
			return dow != Calendar.SATURDAY && dow != Calendar.SUNDAY;
		} else if ("Weekend".equals(name)) {
			return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
		}
		// dayNames holds Sunday..Saturday from index 3
		return RecurrenceRule.dayNames[dow + 2].equals(name);
	}

	// This day at the parent's hour:minute, local time
	public final long getTimeMillis() {
		TimeOfDay time = parent.getTimeSpec();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day, time.getHour(), time.getMinute(), 0);
		return cal.getTimeInMillis();
	}
}
