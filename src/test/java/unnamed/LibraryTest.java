package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// The library pieces: MD5.
public class LibraryTest {

	@Test
	public void md5GivesTheRfc1321TestVectors() {
		String[][] vectors = { { "", "d41d8cd98f00b204e9800998ecf8427e" }, { "abc", "900150983cd24fb0d6963f7d28e17f72" },
			{ "1234567890".repeat(8), "57edf4a22be3c955ac49da2e2107b67a" } };
		// one digest for all: doFinal leaves it ready for the next
		MD5Digest md5 = new MD5Digest();
		for (int i = 0; i < vectors.length; i++) {
			byte[] in = vectors[i][0].getBytes();
			// the first byte alone, then the rest as a block
			if (in.length > 0) {
				md5.update(in[0]);
			}
			md5.update(in, 1, Math.max(in.length - 1, 0));
			// The digest goes in at offset 2, so the test checks that doFinal honours the offset
			// and returns 16.
			byte[] out = new byte[18];
			assertEquals(16, md5.doFinal(out, 2));
			StringBuffer hex = new StringBuffer();
			for (int j = 2; j < 18; j++) {
				// OR-ing in 0x100 keeps a leading zero; for example, 0x0a gives "10a", which
				// becomes "0a".
				hex.append(Integer.toHexString(0x100 | out[j] & 0xFF).substring(1));
			}
			assertEquals(vectors[i][0], vectors[i][1], hex.toString());
		}
	}
}
