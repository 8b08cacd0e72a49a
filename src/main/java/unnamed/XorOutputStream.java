/*
 * Masks bytes bound for a wrapped stream. Every write copies the data, XORs the copy with a
 * running one-byte key, and leaves the caller's buffer untouched.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends FilterOutputStream {

	private byte key = (byte)0xAA;

	public XorOutputStream (OutputStream out) {
		super(out);
	}

	public final void write(int b) throws IOException {
		byte[] bb = new byte[1];
		bb[0] = (byte)b;
		write(bb);
	}

	public final void write(byte[] bb) throws IOException {
		write(bb, 0, bb.length);
	}

	public final void write(byte[] bb, int off, int len) throws IOException {
		byte[] bk = new byte[len];
		System.arraycopy(bb, off, bk, 0, len);
		xorBytes(bk, 0, len);
		out.write(bk, 0, len);
	}

	private final void xorBytes(byte[] bb, int off, int len) {
		for (int i = off; (bb != null) && i < len && i < bb.length; i++) {
			bb[i] = (byte)(bb[i]^key);
			// The key persists across writes and wraps around, so repeated input bytes mask
			// differently.
			key++;
		}
	}
}
