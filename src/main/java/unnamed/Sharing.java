package unnamed;

/**
 * A shared directory of a backup set: its ID, directory, password and privilege.
 */
public class Sharing {

	// This is the sharing ID.
	private String id;

	// This is the shared directory.
	private String dir;

	// This is the password of the sharing.
	private String pwd;

	// This is the privilege granted on the sharing.
	private String priv;

	public Sharing(String id, String dir, String pwd, String priv) {
		this.id = id;
		this.dir = dir;
		this.pwd = pwd;
		this.priv = priv;
	}

	public final String getId() {
		return this.id;
	}

	public final String getDir() {
		return this.dir;
	}

	public final String getPwd() {
		return this.pwd;
	}

	public final String getPriv() {
		return this.priv;
	}
}
