package unnamed;

import java.util.ArrayList;

/**
 * A filter of a backup set: file name patterns applied below a top directory
 * to include or exclude files and directories.
 */
public class FileFilter {

	// This is the filter ID.
	private String id;

	// This is the filter name.
	private String name;

	// This is the directory the filter applies below.
	private String topDir;

	// This is the kind of pattern matching.
	private String type;

	// This is true to include the matches, false to exclude them.
	private boolean include;

	// This is true when only the matches are included or excluded.
	private boolean only;

	// These flags say whether the patterns apply to directories and to files.
	private boolean applyDir;
	private boolean applyFile;

	// These are the patterns (String).
	private ArrayList patterns;

	public FileFilter(String id, String name, String topDir, String type, boolean include,
			boolean only, boolean applyDir, boolean applyFile, ArrayList patterns) {
		this.id = id;
		this.name = name;
		this.topDir = topDir;
		this.type = type;
		this.include = include;
		this.only = only;
		this.applyDir = applyDir;
		this.applyFile = applyFile;
		this.patterns = patterns;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final String getTopDir() {
		return this.topDir;
	}

	public final String getType() {
		return this.type;
	}

	public final boolean isInclude() {
		return this.include;
	}

	public final boolean isOnly() {
		return this.only;
	}

	public final boolean isApplyDir() {
		return this.applyDir;
	}

	public final boolean isApplyFile() {
		return this.applyFile;
	}

	public final ArrayList getPatterns() {
		return this.patterns;
	}
}
