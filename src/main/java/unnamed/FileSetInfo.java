package unnamed;

/**
 * One run of a schedule: start and end as absolute times in millis
 * (end -1 for none).
 */

public class FileSetInfo {

	public final String key;
	public final String name;
	public final long startOffset;
	public final long endOffset;
	public final boolean shutdown;
	public final String type;

	public FileSetInfo(String key, String name, long startOffset, long endOffset, boolean shutdown, String type) {
		this.key = key;
		this.name = name;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.shutdown = shutdown;
		this.type = type;
	}
}
