package unnamed;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

// The runs of each kind of schedule. The local clock is set through the default time zone.
public class ScheduleTest {

	/**
	 * One minute and one hour in milliseconds.
	 */
	static final long M = 60000L, H = 60 * M;

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	// Make the local time h:m and 2 to 45 seconds; returns the start of h:m today
	static final long clock(int h, int m) throws InterruptedException {
		long now = System.currentTimeMillis();
		// Keeps the time between seconds 2 and 45 of a minute, so a test's checks end before the
		// minute changes. For example, at second 50 it sleeps 12000 ms, to second 2 of the next
		// minute.
		if (now % M < 2000 || now % M > 45000) {
			Thread.sleep((M + 2000 - now % M) % M);
			now = System.currentTimeMillis();
		}
		// The start of the current minute in UTC.
		long t = now - now % M;
		// The offset that turns the UTC minute of day into h:m, brought into [-12 h, 12 h). For
		// example, UTC 10:00 and 12:00 wanted: (12 h - 10 h + 36 h) % 24 h - 12 h = 2 h.
		long offset = ((h * 60L + m) * M - t % (24 * H) + 36 * H) % (24 * H) - 12 * H;
		// SimpleTimeZone without rules has no daylight saving, so the offset holds all day.
		TimeZone.setDefault(new SimpleTimeZone((int)offset, "Test"));
		return t;
	}

	// A schedule of the kind (daily, weekly, monthly by date, custom) for the day that many days from today
	private static final BaseSchedule make(int kind, int day, String h, String m, String dur) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, day);
		boolean[] w = new boolean[7];
		// DAY_OF_WEEK runs 1 to 7 from Sunday, so w[0] is Sunday.
		w[c.get(Calendar.DAY_OF_WEEK) - 1] = true;
		if (kind == 0) {
			return new DailySchedule("d", "D", h, m, dur, "FILE", false);
		} else if (kind == 1) {
			return new WeeklySchedule("w", "W", w[0], w[1], w[2], w[3], w[4], w[5], w[6], h, m, dur, "FILE", false);
		} else if (kind == 2) {
			return new MonthlySchedule("m", "M", "" + c.get(Calendar.DATE), "First", "Day", h, m, dur, "FILE", false);
		}
		// Only the custom kind carries DB and shutdown true, so getNextRun is checked to pass both
		// on.
		return new ScheduledTask("t", "T", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), h, m, dur, "DB", true);
	}

	private static final void near(long expected, long actual) {
		// Within a minute, since clock() leaves up to 45 s of the minute gone.
		assertTrue(actual + " is not " + expected, Math.abs(expected - actual) < M);
	}

	@Test
	public void currentWindowAndNextRunsOfEachKind() throws Exception {
		long t = clock(12, 0);
		for (int k = 0; k < 4; k++) {
			BaseSchedule due = make(k, 0, "12", "0", "2");
			// Started at 11:00 for 2 hours: too late to start now, but its window is open until
			// 13:00.
			BaseSchedule open = make(k, 0, "11", "0", "2");
			BaseSchedule ahead = make(k, 0, "13", "30", "-1");
			BaseSchedule elsewhen = make(k, 1, "12", "0", "-1");
			// with no duration, the window is the start's minute
			assertEquals(-1, make(k, 0, "12", "0", "-1").getCurrentWindowRun().endOffset);
			near(t + 2 * H, due.getCurrentRun().endOffset);
			assertNull(open.getCurrentRun());
			near(t + H, open.getCurrentWindowRun().endOffset);
			assertNull(ahead.getCurrentRun());
			assertNull(ahead.getCurrentWindowRun());
			FileSetInfo next = ahead.getNextRun();
			near(t + 90 * M, next.startOffset);
			assertEquals(-1, next.endOffset);
			assertEquals(k == 3 ? "DB" : "FILE", next.type);
			assertEquals(k == 3, next.shutdown);
			// Skipped for daily, since tomorrow's daily schedule also runs today.
			if (k > 0) {
				assertNull(elsewhen.getCurrentRun());
			}
		}
		// after today's start: daily tomorrow, weekly in a week, custom never
		near(t + 24 * H, make(0, 0, "12", "0", "2").getNextRun().startOffset);
		near(t + 7 * 24 * H, make(1, 0, "12", "0", "2").getNextRun().startOffset);
		assertNull(make(3, 0, "12", "0", "2").getNextRun());
	}

	@Test
	public void windowsOpenSinceYesterday() throws Exception {
		// Yesterday's 23:00 start with 3 hours runs to 02:00, 90 minutes from 00:30.
		long t = clock(0, 30);
		for (int k = 0; k < 4; k++) {
			assertNull(make(k, -1, "23", "0", "3").getCurrentRun());
			near(t + 90 * M, make(k, -1, "23", "0", "3").getCurrentWindowRun().endOffset);
		}
	}

	@Test
	public void monthlyOccurrences() throws Exception {
		long t = clock(12, 0);
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		String criteria = RecurrenceRule.dayNames[c.get(Calendar.DAY_OF_WEEK) + 2];
		// The week of the month, capped at 4; for example, day 15 gives (15 - 1) / 7 = 2.
		String occurrence = RecurrenceRule.ordinalNames[Math.min((day - 1) / 7, 4)];
		assertNotNull(new MonthlySchedule("m", "M", "0", occurrence, criteria, "12", "0", "-1", "FILE", false).getCurrentRun());
		// Last Day: the last of this month
		c.setTimeInMillis(t + 90 * M);
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		assertEquals(c.getTimeInMillis(), monthly("Last", "Day").getNextRun().startOffset);
		// First Friday: this month's, or next month's when it is gone
		c.set(Calendar.DATE, 1);
		// From day 1, it goes to the first Friday within days 1 to 7 that is not before now. Once
		// this month's is gone, it moves on into next month's first week.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || c.get(Calendar.DATE) > 7 || c.getTimeInMillis() < t) {
			c.add(Calendar.DATE, 1);
		}
		assertEquals(c.getTimeInMillis(), monthly("First", "Friday").getNextRun().startOffset);
	}

	private static final MonthlySchedule monthly(String occurrence, String criteria) {
		return new MonthlySchedule("m", "M", "0", occurrence, criteria, "13", "30", "-1", "FILE", false);
	}
}
