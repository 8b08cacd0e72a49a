package unnamed;

/**
 * A contact of the user: its ID, name and e-mail address.
 */
public class Account {

	// This is the contact ID.
	private String key;

	// This is the contact name.
	private String name;

	// This is the e-mail address of the contact.
	private String displayName;

	public Account(String key, String name, String displayName) {
		this.key = key;
		this.name = name;
		this.displayName = displayName;
	}

	public final String getKey() {
		return this.key;
	}

	public final String getName() {
		return this.name;
	}

	public final String getDisplayName() {
		return this.displayName;
	}
}
