package unnamed;

/**
 * The fast backup option of a backup set: whether it is on and its working directory.
 */
public class FastBackupOption {

	// This is the enabled flag.
	private boolean enabled;

	// This is the working directory.
	private String workingDir;

	// Create a disabled option.
	public FastBackupOption() {
		this(false, "");
	}

	/**
	 * The directory is kept as given, even when the option is disabled.
	 */
	public FastBackupOption(boolean enabled, String workingDir) {
		this.enabled = enabled;
		this.workingDir = workingDir;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final String getWorkingDir() {
		return this.workingDir;
	}
}
