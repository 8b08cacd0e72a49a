package unnamed;

/**
 * Thrown when a native library is not loaded.
 */
public class NativeLibException extends Exception {

	public NativeLibException() {
		super("Native library is not loaded");
	}
}
