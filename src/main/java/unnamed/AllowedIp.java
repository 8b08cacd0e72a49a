package unnamed;

/**
 * A range of IP addresses allowed to reach a backup set.
 */
public class AllowedIp {

	// This is the range ID.
	private String id;

	// These are the first and the last address of the range.
	private String startIp;
	private String endIp;

	public AllowedIp(String id, String startIp, String endIp) {
		this.id = id;
		this.startIp = startIp;
		this.endIp = endIp;
	}

	public final String getId() {
		return this.id;
	}

	public final String getStartIp() {
		return this.startIp;
	}

	public final String getEndIp() {
		return this.endIp;
	}
}
