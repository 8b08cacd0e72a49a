package unnamed;

/**
 * A command run before or after a backup (PRE_CMD / POST_CMD of a backup set).
 */
public class Command {

	// This is the program to run.
	private String program;

	// These are the arguments of the program.
	private String arguments;

	// This is the directory the program runs in.
	private String workingDir;

	// This is the owner of the command.
	private String owner;

	public Command(String program, String arguments, String workingDir, String owner) {
		this.program = program;
		this.arguments = arguments;
		this.workingDir = workingDir;
		this.owner = owner;
	}

	public final String getProgram() {
		return this.program;
	}

	public final String getArguments() {
		return this.arguments;
	}

	public final String getWorkingDir() {
		return this.workingDir;
	}

	public final String getOwner() {
		return this.owner;
	}
}
