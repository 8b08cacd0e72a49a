package unnamed;

/**
 * This is a light-weight holder of four include flags that are
 * compared in equals.
*/

public class ArchiveOptions {
	// These flags specify what type of objects to backup.
	private boolean includeFiles;
	private boolean includeDirectories;
	private boolean includeSymlinks;
	private boolean includeHidden;

	// Create a default set of includes for the object.
	public ArchiveOptions() {
		this(false, false, false, false);
	}

	// Create the options with the given include flags.
	public ArchiveOptions(boolean includeFiles, boolean includeDirectories,
			boolean includeSymlinks, boolean includeHidden) {
		this.includeFiles = includeFiles;
		this.includeDirectories = includeDirectories;
		this.includeSymlinks = includeSymlinks;
		this.includeHidden = includeHidden;
	}

	public final boolean getIncludeFiles() {
		return this.includeFiles;
	}

	public final boolean getIncludeDirectories() {
		return this.includeDirectories;
	}

	public final boolean getIncludeSymlinks() {
		return this.includeSymlinks;
	}

	public final boolean getIncludeHidden() {
		return this.includeHidden;
	}

	// Two options objects are equal when all their flags are equal.
	public final boolean equals(Object object) {
		if (object == null || !(object instanceof ArchiveOptions)) {
			return false;
		}
		ArchiveOptions other = (ArchiveOptions)object;
		boolean bEqual = ((this.includeFiles == other.getIncludeFiles()) &&
				(this.includeDirectories == other.getIncludeDirectories()) &&
				(this.includeSymlinks == other.getIncludeSymlinks()) &&
				(this.includeHidden == other.getIncludeHidden()));
		return bEqual;
	}

	// Equal options give equal hash codes.
	public final int hashCode() {
		return (includeFiles ? 1 : 0) | (includeDirectories ? 2 : 0) | (includeSymlinks ? 4 : 0) | (includeHidden ? 8 : 0);
	}

	// We need a default string.
	public final String toString() {
		return "Archive";
	}
}
