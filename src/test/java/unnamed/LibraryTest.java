package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The library pieces: MD5, the XOR streams of Profile.sys, unzip and copy of live update, form bodies.
public class LibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void md5GivesTheRfc1321TestVectors() {
		String[][] vectors = { { "", "d41d8cd98f00b204e9800998ecf8427e" }, { "a", "0cc175b9c0f1b6a831c399e269772661" },
			{ "abc", "900150983cd24fb0d6963f7d28e17f72" }, { "message digest", "f96b697d7cb7938d525a2f31aaf161d0" },
			{ "abcdefghijklmnopqrstuvwxyz", "c3fcd3d76192e4007dfb496cca67e13b" },
			{ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", "d174ab98d277d9f5a5611c2c9f419d9f" },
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
			byte[] out = new byte[18];
			assertEquals(16, md5.doFinal(out, 2));
			StringBuffer hex = new StringBuffer();
			for (int j = 2; j < 18; j++) {
				hex.append(Integer.toHexString(0x100 | out[j] & 0xFF).substring(1));
			}
			assertEquals(vectors[i][0], vectors[i][1], hex.toString());
		}
	}

	@Test
	public void xorStreamsUndoEachOther() throws Exception {
		byte[] data = new byte[700];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte)(i * 7);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XorOutputStream out = new XorOutputStream(buffer);
		out.write(data[0]);
		out.write(data, 1, 299);
		out.write(new byte[0]);
		out.write(data, 300, 400);
		out.close();
		// the key starts at 0xAA and grows by one a byte
		byte[] coded = buffer.toByteArray();
		assertEquals((byte)0xAA, coded[0]);
		assertEquals((byte)(data[257] ^ 0xAB), coded[257]);
		XorInputStream in = new XorInputStream(new ByteArrayInputStream(coded));
		byte[] back = new byte[700];
		back[0] = (byte)in.read();
		new DataInputStream(in).readFully(back, 1, 699);
		assertEquals(-1, in.read());
		assertArrayEquals(data, back);
	}

	@Test
	public void liveUpdateUnzipsCopiesAndDeletes() throws Exception {
		long time = 1000000000000L;
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		String[] names = { "bin/", "bin/obm.jar", "version.txt" };
		for (int i = 0; i < names.length; i++) {
			ZipEntry entry = new ZipEntry(names[i]);
			entry.setTime(time);
			out.putNextEntry(entry);
			out.write(names[i].substring(4).getBytes());
		}
		out.close();
		File dir = tmp.newFolder("NewFiles");
		ZipUtil.unzip(new ByteArrayInputStream(zip.toByteArray()), dir);
		File jar = new File(dir, "bin/obm.jar");
		assertEquals("obm.jar", new String(Files.readAllBytes(jar.toPath())));
		assertEquals(time, jar.lastModified());

		// copy into folders still to be made, and over a folder in the way
		File copy = new File(tmp.getRoot(), "home/bin/obm.jar");
		new File(copy, "old").mkdirs();
		FileUtils.copyFile(jar, copy);
		assertEquals("obm.jar", new String(Files.readAllBytes(copy.toPath())));
		assertEquals(time, copy.lastModified());

		assertEquals(7 + 7, FileUtils.deleteRecursively(dir));
		assertFalse(dir.exists());
	}

	@Test
	public void formBodyIsUrlEncoded() throws Exception {
		RecordContainer form = new RecordContainer();
		form.addRecord("LOGIN_NAME", "al ice@x.org");
		form.addRecord("PASSWORD", "p&w=\u00e9~");
		String body = "LOGIN%5fNAME=al+ice%40x%2eorg&PASSWORD=p%26w%3d%c3%a9%7e";
		assertEquals(body.length(), form.getLength());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		form.writeTo(out);
		assertEquals(body, out.toString());
		form.addRecord("LANG", null);
		assertEquals(body + "&LANG=", new String(form.toBytes()));
	}
}
