package unnamed;

/**
 * Cipher factory built with the default session configuration.
 */

public class DefaultSession extends CipherFactory {
    public DefaultSession() {
        super(new Crypto());
    }
}
