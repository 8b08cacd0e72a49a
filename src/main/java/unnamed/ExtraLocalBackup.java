package unnamed;

/**
 * The extra local backup of a backup set: a copy kept on a local path, zipped or not.
 */
public class ExtraLocalBackup {

	// This is the enabled flag.
	private boolean enabled = false;

	// This is true to zip the local copy.
	private boolean zip = false;

	// This is the path the local copy goes to.
	private String backupTo = "";

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setZip(boolean zip) {
		this.zip = zip;
	}

	public final boolean isZip() {
		return this.zip;
	}

	public final void setBackupTo(String backupTo) {
		this.backupTo = backupTo;
	}

	public final String getBackupTo() {
		return this.backupTo;
	}
}
