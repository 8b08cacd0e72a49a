package unnamed;

/**
 * This is a light-weight holder of four archive flags that are
 * compared in equals.
*/

public class ArchiveOptions {
	// These are the ARCHIVE flags of a backup set.
	private boolean yearly;
	private boolean quarterly;
	private boolean monthly;
	private boolean weekly;

	// Create a default set of flags for the object.
	public ArchiveOptions() {
		this(false, false, false, false);
	}

	// Create the options with the given flags.
	public ArchiveOptions(boolean yearly, boolean quarterly,
			boolean monthly, boolean weekly) {
		this.yearly = yearly;
		this.quarterly = quarterly;
		this.monthly = monthly;
		this.weekly = weekly;
	}

	public final boolean isYearly() {
		return this.yearly;
	}

	public final boolean isQuarterly() {
		return this.quarterly;
	}

	public final boolean isMonthly() {
		return this.monthly;
	}

	public final boolean isWeekly() {
		return this.weekly;
	}

	// Two options objects are equal when all their flags are equal.
	public final boolean equals(Object object) {
		if (object == null || !(object instanceof ArchiveOptions)) {
			return false;
		}
		ArchiveOptions other = (ArchiveOptions)object;
		// equals is final and uses instanceof, so any ArchiveOptions subclass with the same four
		// flags compares equal.
		boolean bEqual = ((this.yearly == other.isYearly()) &&
				(this.quarterly == other.isQuarterly()) &&
				(this.monthly == other.isMonthly()) &&
				(this.weekly == other.isWeekly()));
		return bEqual;
	}

	// Equal options give equal hash codes.
	public final int hashCode() {
		// Each flag owns one bit, giving 16 distinct codes that agree with equals. For example,
		// yearly and monthly give 1 | 4 = 5.
		return (yearly ? 1 : 0) | (quarterly ? 2 : 0) | (monthly ? 4 : 0) | (weekly ? 8 : 0);
	}

	// We need a default string.
	public final String toString() {
		// Every instance prints the same text whatever its flags.
		return "Archive";
	}
}
