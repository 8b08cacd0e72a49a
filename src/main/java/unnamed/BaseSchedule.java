package unnamed;

/**
 * Base of every schedule of a backup set: its backup type, its shutdown flag
 * and the runs it gives.
 */

public abstract class BaseSchedule {

	protected String type;
	private boolean selected;

	public BaseSchedule(String type, boolean selected) {
		this.type = type;
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final String getBackupType() {
		return type;
	}

	// The readers pass SCHEDULE_SHUTDOWN as the selected flag
	public final boolean isScheduleShutdown() {
		return selected;
	}

	// A run starting this minute, or null
	public abstract FileSetInfo getCurrentRun();

	// A run whose window holds now, or null
	public abstract FileSetInfo getCurrentWindowRun();

	// The next run to start, or null
	public abstract FileSetInfo getNextRun();
}
