/*
 * A backup start at a fixed hour and minute each day, with a window in hours where -1 means no
 * window. It is turned into FileSetInfo records: getCurrentRun for the start minute,
 * getCurrentWindowRun for any moment inside the window, and getNextRun for the coming start. All
 * three compare minute-of-day offsets in milliseconds, taken from the local calendar, against the
 * same TimeOfDay.
 */
package unnamed;

import java.util.Calendar;

public class DailySchedule extends BaseSchedule {

	// The unique name of this DailySchedule
	private String key, name;
	private TimeOfDay time;	

	public DailySchedule () {
		// Defaults are a key from the current time in ms, a start at 21:00, an 11-hour window,
		// type FILE, and not selected.
		this(Long.toString(System.currentTimeMillis()), "Daily-Schedule", 21, 0, 11);
	}

	public DailySchedule (String key, String name, 
			String hour, String minute, String interval, String type, boolean selected) {
		// Integer.parseInt throws NumberFormatException on text that is not a number.
		this(key, name, Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(interval), type, selected);
	}

	public DailySchedule (String key, String name, int hour, int minute, int interval) {
		this (key, name, hour, minute, interval, "FILE", false);
	}

	public DailySchedule (String key, String name, int hour, int minute, int interval, String type, boolean selected) {
		super(type, selected);
		this.key = key;
		this.name = name;
		this.time = new TimeOfDay();
		this.time.setHour(hour);
		this.time.setMinute(minute);
		this.time.setDuration(interval);
	}

	public final String getKey() {
		return key;
	}

	public final String getName() {
		return this.name;
	}

	public final TimeOfDay getTime() {
		return this.time;
	}

	public final boolean equals (Object o) {
		if (!(o instanceof DailySchedule))
			return false;
		DailySchedule rhs = (DailySchedule)o;
		// Only the name is compared; key and time are ignored.
		return name.equals(rhs.getName()); 
	}

	public final String toString () {
		return name;
	}

	public final FileSetInfo getCurrentRun() {
		Calendar cal = Calendar.getInstance();
		long a = cal.get(Calendar.HOUR_OF_DAY)*60L + cal.get(Calendar.MINUTE);
		a = a*60L*1000L; // convert min to milliseconds
		int hour = time.getHour();
		int minute = time.getMinute();
		int interval = time.getDuration(); // in hours
		long b = hour*60L + minute;
		b = b*60L*1000L; // convert min to milliseconds
		long launch = System.currentTimeMillis();		
		// Both offsets are whole minutes, so this matches the start minute and the one after it:
		// for 21:00, at 21:00 and 21:01.
		if (b <= a && a <= b+(long)60*1000) {
			if (interval == -1) {
				return new FileSetInfo(getKey(), getName(), 
						launch, -1, isSelected(), type);
			} else {
				// The end is start plus window minus now, folded into one day: a start at 21:00
				// with 11 hours, at 21:01, gives 10 h 59 min.
				b += (long)interval*60*60*1000-a;
				if (b < 0) {
					b += (long)1440*60*1000;
				} else if (b > (long)1440*60*1000) {
					b -= (long)1440*60*1000;
				}
				return new FileSetInfo(getKey(), getName(),
						launch, launch+b, isSelected(), type);
			}
		}
		return null;
	}

	public final FileSetInfo getCurrentWindowRun() {
		Calendar cal = Calendar.getInstance();
		long a = cal.get(Calendar.HOUR_OF_DAY)*60L + cal.get(Calendar.MINUTE);
		a = a*60L*1000L; // convert min to milliseconds
		int hour = time.getHour();
		int minute = time.getMinute();
		int interval = time.getDuration();
		long b = hour*60L + minute;
		b = b*60L*1000L; // convert min to milliseconds
		long launch = System.currentTimeMillis();		
		if (interval == -1) {
			if (b <= a && a < b+(long)60*1000) {
				return new FileSetInfo(getKey(), getName(), 
						launch, -1, isSelected(), type);
			}
		} else {
			// Time of day the window ends: 21:00 plus 11 hours is 32:00, folded to 08:00.
			long end = (b + (long)interval*60*60*1000) % ((long)1440*60*1000);
			long duration = end - a;
			if (duration < 0) {
				duration += (long)1440*60*1000;
			} else if (duration > (long)1440*60*1000) {
				duration -= (long)1440*60*1000;
			}
			if (end < b) {
				// The window crosses midnight, so a time after the start or before the end is
				// inside; at 23:00 the time left is 08:00 minus 23:00 plus a day, 9 hours.
				if (b < a || a < end) {
					return new FileSetInfo(getKey(), getName(), 
							launch, launch+duration, isSelected(), type);
				}
			} else {
				// Both bounds are strict, so the start minute itself does not match here.
				if (b < a && a < end) {
					return new FileSetInfo(getKey(), getName(), 
							launch, launch+duration, isSelected(), type);
				}
			}
		} 		
		return null;
	}

	public final FileSetInfo getNextRun() {
		int hour = time.getHour();
		int minute = time.getMinute();
		int interval = time.getDuration();
		long nextStartBase = hour*60L + minute;
		nextStartBase = nextStartBase*60L*1000L; // convert min to milliseconds
		Calendar cal = Calendar.getInstance();
		long currentTimeOffset = ((cal.get(Calendar.HOUR_OF_DAY)*60L + cal.get(Calendar.MINUTE))*60L 
				+ cal.get(Calendar.SECOND))*1000L;
		nextStartBase -= currentTimeOffset;  
		// A start already passed today, seconds included, moves to the same time tomorrow.
		if (nextStartBase < 0) nextStartBase += (long)1440*60*1000; // 24 hr	
		nextStartBase += cal.getTime().getTime();
		long nextEndBase = -1;
		if (interval == -1) {
			nextEndBase = -1;
		} else {
			nextEndBase = nextStartBase+(long)interval*60*60*1000;
		}
		return new FileSetInfo(getKey(), getName(), 
				nextStartBase, nextEndBase, isSelected(), type);
	}	
}
