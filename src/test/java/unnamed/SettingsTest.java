/*
 * Checks where ConfigManager takes its connection settings from. Each case writes home/custom.xml
 * with the given protocol and port, and config.sys only when one is given.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// ConfigManager's connection settings: config.sys, or else custom.xml.
public class SettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF8"));
	}

	static final String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF8");
	}

	/**
	 * A new temporary root per call, so cases never see each other's files.
	 */
	private final ConnectionSettings settings(String protocol, String port, String configSys) throws Exception {
		File root = tmp.newFolder();
		write(new File(root, "home/custom.xml"), "<config>"
			+ "<backup-server protocol=\"" + protocol + "\" hostname=\"obs.example\" port=\"" + port + "\"/></config>");
		if (configSys != null) {
			write(new File(root, "data/config/config.sys"), configSys);
		}
		return new ConfigManager(new File(root, "home").getPath(), new File(root, "data").getPath()).getSystemConfig();
	}

	@Test
	public void customXmlServesUntilThereIsAConfigSys() throws Exception {
		ConnectionSettings s = settings("HTTP", "8080", null);
		assertEquals("http", s.getProtocol());
		assertEquals("obs.example:8080", s.getHost());
		// Once config.sys exists, its values win over custom.xml's.
		s = settings("HTTP", "8080", "Protocol=https\nHost=backup.local:9443\nUsername=alice\n");
		assertEquals("https", s.getProtocol());
		assertEquals("backup.local:9443", s.getHost());
		assertEquals("alice", s.getUsername());
	}

	@Test
	public void portIsDroppedOnlyWhenItIsTheProtocolsDefault() throws Exception {
		// Each row is protocol, port, expected host: 80 under http and 443 under HTTPS are
		// dropped, while 80 under https stays, so the protocol is matched regardless of case.
		String[][] cases = { { "http", "80", "obs.example" }, { "HTTPS", "443", "obs.example" },
			{ "https", "80", "obs.example:80" } };
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][2], settings(cases[i][0], cases[i][1], null).getHost());
		}
	}
}
