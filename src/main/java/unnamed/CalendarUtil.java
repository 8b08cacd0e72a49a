package unnamed;

import java.util.Calendar;

/**
 * Calendar helpers.
 */

public class CalendarUtil {

	// Number of days in the month (1-12) of the year
	public static final int getDayCount(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
