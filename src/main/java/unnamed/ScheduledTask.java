/*
 * Holds one dated start time with an optional length in hours and turns it into FileSetInfo runs
 * relative to the current clock. Each run method rebuilds the start instant by parsing date as
 * yyyy-MM-dd at midnight and adding the hour and minute, then compares it with now. A duration of
 * -1 means the run has no end time. getCurrentRun matches only a one-minute window after the
 * start, getCurrentWindowRun matches the whole duration, and getNextRun matches only a start that
 * has not yet passed.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;

/**
 * Schedule for a task that starts on a given date at a given time of day.
 */

public class ScheduledTask extends BaseSchedule {

	private String id;
	
    private String name;

    private String date;

    /**
     * Hour, minute and duration in hours live here, set by the full constructor and handed out by
     * getTimeSpec.
     */
    private TimeOfDay time = new TimeOfDay();

    public ScheduledTask() {
        this("Custom", "15" , "8", "0", "-1");
    }

    public ScheduledTask(String name, String date, String hour, String min, String duration) {
        this(name, date, hour, min, duration, "FILE");
    }
    
    public ScheduledTask(String name, String date, String hour, String min, String duration, String type) {
        // The id is the creation time in milliseconds.
        this(Long.toString(System.currentTimeMillis()), name, date, hour, min, duration, type);
    }

    public ScheduledTask(String id, String name, String date, String hour, String min, String duration, String type) {
    	this(id, name, date, hour, min, duration, type, false);
    }

    public ScheduledTask(String id, String name, String date, String hour, String min, String duration, String type, boolean selected) {
    	super(type, selected);
        this.id = id;
    	this.name = name;
        this.date = date;
        // Integer.parseInt throws NumberFormatException for a non-numeric hour, minute or duration
        // string.
        time.setHour(Integer.parseInt(hour));
        time.setMinute(Integer.parseInt(min));
        time.setDuration(Integer.parseInt(duration));
    }

    public final TimeOfDay getTimeSpec() {
        return time;
    }

	public final String getId() {
		return id;
	}
    
    public final String getName() {
        return name;
    }

    public final String getDate() {
        return date;
    }
    
    /**
     * Equality depends on name alone; id, date and time play no part.
     */
    public final boolean equals(Object o) {
        if (!(o instanceof ScheduledTask)) {
            return false;
        }
        ScheduledTask sched = (ScheduledTask)o;
        return name.equals(sched.getName());
    }
    
    public final String toString() {
        return name;
    }
    
    public final FileSetInfo getCurrentRun() {
		int hour = time.getHour();
		int min  = time.getMinute();
		int hours = time.getDuration();

		long now = Calendar.getInstance().getTime().getTime();
		// Example: hour 8 and minute 30 add (8*60+30)*60*1000 = 30,600,000 ms to midnight of date.
		long to  = DateUtil.parseDate(date + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime() + ((hour * 60L) + min) * 60L * 1000L;
		final long windowSize = 60L * 1000L; // One minute window size...
		
		// Both bounds are inclusive: a start at T matches from T through T+60,000 ms.
		if (!(to <= now && now <= to + windowSize)) {
			return null;
		}
		
		if (hours == -1) {
			return new FileSetInfo(getId(), getName(), now, -1, isSelected(), type);
		} else {
			long duration = (long)hours * 60L * 60L * 1000L; // Convert from hour to msec.
			// The end is measured from the scheduled start, not from now; 2 hours gives to +
			// 7,200,000.
			return new FileSetInfo(getId(), getName(), now, to + duration, isSelected(), type);
		}
	}

    public final FileSetInfo getCurrentWindowRun() {
    	int hour = time.getHour();
        int min  = time.getMinute();
        int hours = time.getDuration();
        
        long now = Calendar.getInstance().getTime().getTime();
        long from = DateUtil.parseDate(date + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime() + ((hour * 60L) + min) * 60L * 1000L;
        long to;

        // With -1 both bounds of the one-minute window are exclusive, unlike the inclusive checks
        // in getCurrentRun and in the branch below.
        if (hours == -1) {
        	// Hours of -1 indicate that a backup should last one minute.
            if (from < now && now < (from + 60L * 1000L)) {
                return new FileSetInfo(getId(), getName(), now, -1, isSelected(), type);
            } else {
                return null;
            }
        } else {
            // Otherwise, hours indicates the number of hours the backup should last...
            to = from + (long)hours * 60L * 60L * 1000L;
        }

        if (from <= now && now <= to) {
        	return new FileSetInfo(getId(), getName(), now, to, isSelected(), type);
        } else {
        	return null;
        }
    }

    public final FileSetInfo getNextRun() {
        int hour = time.getHour();
        int min  = time.getMinute();
        int hours = time.getDuration();

        long now = Calendar.getInstance().getTime().getTime();
        long from = DateUtil.parseDate(date + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime() + 
                    ((hour * 60L) + min) * 60L * 1000L;

        // A start exactly equal to now still counts as the next run.
        if (from < now) {	// We have an event that has already fired...
        	return null;
        } 
        
        // to stays -1 for a task with no duration.
        long to = (hours == -1) ? -1 : from + 60L * 60L * 1000L * hours;
        return new FileSetInfo(getId(), getName(), from, to, isSelected(), type);
    }
}
