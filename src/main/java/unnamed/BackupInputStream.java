package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file through the WindowsUtil native library, which can read files
 * that other programs hold locked (Windows only).
 */
public class BackupInputStream extends InputStream {

	private final WindowsNative windows = new WindowsNative();

	private long handle;

	public BackupInputStream(String path) throws IOException {
		handle = windows.Eg(path);
		if (handle == 0 || handle == -1) {
			throw new IOException("Cannot open '" + path + "'");
		}
	}

	public final int read() throws IOException {
		byte[] b = new byte[1];
		int count = read(b, 0, 1);
		return (count <= 0) ? -1 : (b[0] & 0xFF);
	}

	public final int read(byte[] buffer, int offset, int length) throws IOException {
		int count = windows.Fg(handle, buffer, offset, length);
		return (count <= 0 && length > 0) ? -1 : count;
	}

	public final void close() throws IOException {
		windows.Hg(handle);
	}
}
