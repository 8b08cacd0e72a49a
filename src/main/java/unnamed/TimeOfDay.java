package unnamed;

/**
 * Time of day a schedule starts at, and how long its run may last.
 */

public class TimeOfDay {

	private int hour = 0;
	private int minute = 0;
	private int duration = -1; // in hours, -1 for none

	public TimeOfDay() {
	}

	public final void setHour(int hour) {
		this.hour = hour;
	}

	public final int getHour() {
		return hour;
	}

	public final void setMinute(int minute) {
		this.minute = minute;
	}

	public final int getMinute() {
		return minute;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final int getDuration() {
		return duration;
	}
}
