package unnamed;

/**
 * A contact of the user: its ID, name and e-mail address.
 */
public class Account {

	// This is the contact ID.
	private String id;

	// This is the contact name.
	private String name;

	// This is the e-mail address of the contact.
	private String email;

	/**
	 * Values are stored as given; none is checked, so any may be null or empty.
	 */
	public Account(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final String getEmail() {
		return this.email;
	}
}
