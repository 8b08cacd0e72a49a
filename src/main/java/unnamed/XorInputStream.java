package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what XorOutputStream wrote: each byte xor a key that starts at 0xAA
 * and grows by one with every byte.
 */
public class XorInputStream extends FilterInputStream {

	private byte key = (byte)0xAA;

	public XorInputStream(InputStream in) {
		super(in);
	}

	public final int read() throws IOException {
		int b = in.read();
		if (b == -1) {
			return -1;
		}
		b = (b ^ key) & 0xFF;
		key++;
		return b;
	}

	public final int read(byte[] bb, int off, int len) throws IOException {
		int count = in.read(bb, off, len);
		for (int i = off; i < off + count; i++) {
			bb[i] = (byte)(bb[i] ^ key);
			key++;
		}
		return count;
	}
}
