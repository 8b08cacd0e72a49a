package unnamed;

/**
 * Makes ciphers with the settings it is given.
 */
public class CipherFactory {

	// The cipher settings of this factory.
	protected final Crypto settings;

	public CipherFactory(Crypto settings) {
		this.settings = settings;
	}
}
