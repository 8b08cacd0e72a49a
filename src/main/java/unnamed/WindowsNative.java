package unnamed;

/**
 * Implements a class that provides a Java interface to calls
 * in the WindowsUtil native library.
*/

public class WindowsNative {
	// Whether the native library has already been loaded.
	private static boolean libraryLoaded = false;

	// Function call that loads the native library into memory.
	private static final synchronized void loadNativeLibrary() {
		if (!libraryLoaded) {
			System.loadLibrary("WindowsUtil");
			libraryLoaded = true;
		}
	}

	// The class constructor.
	public WindowsNative() {
		if (SystemInfo.isWindows) {
			loadNativeLibrary();
		}
		else {
			throw new UnsatisfiedLinkError("[WindowsUtil] Not Windows");
		}
	}

	// Native entry points of the WindowsUtil library.
	public native boolean Cg();

	public native long Eg(String path);

	public native int Fg(long handle, byte[] buffer, int offset, int length);

	public native long Gg(long handle, long offset);

	public native void Hg(long handle);
}
