/*
 * Stores cipher settings (algorithm, key, mode, padding) and registers the Bouncy Castle provider
 * with the JCA once, when the class is first initialized, so later provider lookups can find it.
 */
package unnamed;

import java.security.Security;
import java.util.Random;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Holds cipher settings; registers the security provider when loaded.
 */

public class Crypto {
    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static Random random = new Random();
    private String algorithm = "";
    private String key = "";
    private String mode = "";
    private String padding = "";
    private byte iv[] = { 0, 0 };
    private int counter = 0;

    public Crypto() {
        // Defaults to ECB mode with PKCS7 padding and leaves the algorithm and key empty.
        this("", "", "ECB", "PKCS7Padding");
    }

    public Crypto(String algorithm, String key, String mode, String padding) {
        this.algorithm = algorithm;
        this.key = key;
        this.mode = mode;
        this.padding = padding;
    }

    public final String toString() {
        return "Crypto";
    }
}
