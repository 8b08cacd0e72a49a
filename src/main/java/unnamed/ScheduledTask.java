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

    private TimeOfDay time = new TimeOfDay();

    public ScheduledTask() {
        this("Custom", "15" , "8", "0", "-1");
    }

    public ScheduledTask(String name, String date, String hour, String min, String delta) {
        this(name, date, hour, min, delta, "FILE");
    }
    
    public ScheduledTask(String name, String date, String hour, String min, String delta, String path) {
        this(Long.toString(System.currentTimeMillis()), name, date, hour, min, delta, path);
    }

    public ScheduledTask(String id, String name, String date, String hour, String min, String delta, String path) {
    	this(id, name, date, hour, min, delta, path, false);
    }

    public ScheduledTask(String id, String name, String date, String hour, String min, String delta, String path, boolean active) {
    	super(path, active);
        this.id = id;
    	this.name = name;
        this.date = date;
        time.setHour(Integer.parseInt(hour));
        time.setMinute(Integer.parseInt(min));
        time.setDuration(Integer.parseInt(delta));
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
		int sec  = time.getDuration();

		long now = Calendar.getInstance().getTime().getTime();
		long to  = DateUtil.parseDate(date + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime() + ((hour * 60L) + min) * 60L * 1000L;
		final long windowSize = 60L * 1000L; // One minute window size...
		
		if (!(to <= now && now <= to + windowSize)) {
			return null;
		}
		
		if (sec == -1) {
			return new FileSetInfo(getId(), getName(), now, -1, isSelected(), type);
		} else {
			long duration = (long)sec * 60L * 60L * 1000L; // Convert from hour to msec.
			return new FileSetInfo(getId(), getName(), now, to + duration, isSelected(), type);
		}
	}

    public final FileSetInfo getCurrentWindowRun() {
    	int hour = time.getHour();
        int min  = time.getMinute();
        int sec  = time.getDuration();
        
        long now = Calendar.getInstance().getTime().getTime();
        long from = DateUtil.parseDate(date + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime() + ((hour * 60L) + min) * 60L * 1000L;
        long to;

        if (sec == -1) {
        	// Sec of -1 indicates that a backup should last one minute.
            if (from < now && now < (from + 60L * 1000L)) {
                return new FileSetInfo(getId(), getName(), now, -1, isSelected(), type);
            } else {
                return null;
            }
        } else {
            // Otherwise, sec indicates the number of hours the backup should last...
            to = from + (long)sec * 60L * 60L * 1000L;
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
        int sec  = time.getDuration();

        long now = Calendar.getInstance().getTime().getTime();
        long from = DateUtil.parseDate(date + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime() + 
                    ((hour * 60L) + min) * 60L * 1000L;

        if (from < now) {	// We have an event that has already fired...
        	return null;
        } 
        
        long to = (sec == -1) ? -1 : from + 60L * 60L * 1000L * sec;
        return new FileSetInfo(getId(), getName(), from, to, isSelected(), type);
    }
}
