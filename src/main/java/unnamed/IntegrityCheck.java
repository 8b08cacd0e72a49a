package unnamed;

/**
 * The integrity check settings of a backup set: whether it runs, how often
 * and at what time.
 */
public class IntegrityCheck {

	// This is the enabled flag (Y/N).
	private String enabled;

	// This is how often the check runs.
	private String frequency;

	// This is the start time of the check.
	private int startHour;
	private int startMinute;

	// Create disabled settings.
	public IntegrityCheck() {
		this("N", "", 0, 0);
	}

	public IntegrityCheck(String enabled, String frequency, int startHour, int startMinute) {
		this.enabled = enabled;
		this.frequency = frequency;
		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	public final boolean isEnabled() {
		return "Y".equals(this.enabled);
	}

	public final String getFrequency() {
		return this.frequency;
	}

	public final int getStartHour() {
		return this.startHour;
	}

	public final int getStartMinute() {
		return this.startMinute;
	}
}
