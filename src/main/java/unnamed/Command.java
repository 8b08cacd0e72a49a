package unnamed;

/**
 * A command run before or after a backup (PRE_CMD / POST_CMD of a backup set).
 */
public class Command {

	// This is the command ID.
	private String id;

	// This is the command name.
	private String name;

	// This is the path of the program to run.
	private String path;

	// This is the directory the program runs in.
	private String workingDir;

	/**
	 * Values are stored as given and never changed; none is checked, so the path or working
	 * directory may be null or empty.
	 */
	public Command(String id, String name, String path, String workingDir) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.workingDir = workingDir;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final String getPath() {
		return this.path;
	}

	public final String getWorkingDir() {
		return this.workingDir;
	}
}
