package unnamed;

import static org.junit.Assert.*;
import static unnamed.SettingsTest.read;
import static unnamed.SettingsTest.write;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import obs.BackupServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The connections of config.sys (https, an HTTP proxy, SOCKS) for the profile request and live update's
// downloads, against the backup server stand-in, tinyproxy and microsocks on free loopback ports.
public class ConnectionsTest {

	/**
	 * A class rule, so the server tree and key stores are built once and shared by every test;
	 * keytool runs in its root.
	 */
	@ClassRule
	public static TemporaryFolder keys = new TemporaryFolder();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static File srv;
	private static BackupServer http, https;
	private static SSLContext oldContext;
	private static String oldStore;
	private File home, data, plog;
	private Process proc;
	/**
	 * Collects every info and error event of one jobs run; jobs empties it before starting.
	 */
	private StringBuffer log = new StringBuffer();

	// The server over http and over https with a keystore made here, the trust store holding its certificate
	@BeforeClass
	public static void servers() throws Exception {
		srv = keys.newFolder("srv");
		for (String f : new String[] { "alice.xml", "alice.password" })
			write(new File(srv, "users/" + f), new String(ConnectionsTest.class.getResourceAsStream("/server/users/" + f).readAllBytes()));
		write(new File(srv, "updates/5.1.0.5.compatible"), "5.1");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(srv, "updates/5.1.0.5.zip")));
		out.putNextEntry(new ZipEntry("bin/obm.jar"));
		out.write("new".getBytes());
		out.close();
		keytool("-genkeypair", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", "obs.p12", "-storetype", "PKCS12");
		keytool("-exportcert", "-keystore", "obs.p12", "-file", "obs.cer");
		// JKS: CertTrustManager reads it without a password (a PKCS12 store hides its certificates then)
		keytool("-importcert", "-noprompt", "-file", "obs.cer", "-keystore", "trust.jks", "-storetype", "JKS");
		http = new BackupServer(0, srv, null, null);
		https = new BackupServer(0, srv, new File(keys.getRoot(), "obs.p12"), "changeit");
		http.start();
		https.start();
		// Captured before any test replaces them, so stopServers can put them back.
		oldContext = SSLContext.getDefault();
		oldStore = System.getProperty("javax.net.ssl.trustStore");
	}

	private static void keytool(String... args) throws Exception {
		// Five slots more than args: the keytool path first, then the args, then the four alias
		// and password words; with two args the array has 7 slots and the tail fills slots 3 to 6.
		String[] cmd = new String[args.length + 5];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		System.arraycopy(new String[] { "-alias", "obs", "-storepass", "changeit" }, 0, cmd, args.length + 1, 4);
		Process p = new ProcessBuilder(cmd).directory(keys.getRoot()).redirectErrorStream(true).start();
		assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
	}

	@AfterClass
	public static void stopServers() {
		http.stop();
		https.stop();
		SSLContext.setDefault(oldContext);
		if (oldStore == null)
			System.clearProperty("javax.net.ssl.trustStore");
		else
			System.setProperty("javax.net.ssl.trustStore", oldStore);
	}

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		data = tmp.newFolder("data");
		// Reinstalled for each test because unknownCertificateIsRefusedAndLogged switches to the
		// JDK's own store.
		trust(new File(keys.getRoot(), "trust.jks").getPath());
	}

	@After
	public void tearDown() throws Exception {
		if (proc != null) {
			proc.destroy();
			proc.waitFor();
		}
		ServerJobsTest.version("5.1.0.4");
	}

	// As Scheduler.main: CertTrustManager, reading the trust store named (or the JDK's), decides TLS trust
	private static void trust(String store) throws Exception {
		if (store == null)
			System.clearProperty("javax.net.ssl.trustStore");
		else
			System.setProperty("javax.net.ssl.trustStore", store);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(null, new TrustManager[] { new CertTrustManager() }, null);
		SSLContext.setDefault(c);
	}

	// Loads the profile from the server and runs the live update with these config.sys settings;
	// gives the log (the profile's refusal as the scheduler logs it) and the text of bin/obm.jar after.
	private String jobs(boolean tls, String settings) throws Exception {
		// Reset on every run, so a result ending in old means the update was not applied this
		// time.
		write(new File(home, "bin/obm.jar"), "old");
		ServerJobsTest.version("5.1.0.4");
		// The port follows the chosen protocol; settings are appended after the Host line, and
		// otherHostRefused expects its second Host line to be the one used.
		write(new File(data, "config/config.sys"), "Protocol=" + (tls ? "https" : "http") + "\nHost=127.0.0.1:"
				+ (tls ? https : http).getPort() + "\nUsername=alice\nPassword=secret\n" + settings);
		ConfigManager pm = new ConfigManager(home.getPath(), data.getPath());
		pm.setSession(new UserBackupConfig());
		LogBroadcaster logger = new LogBroadcaster();
		logger.addListener(new LogEventListener() {
			public void onInfo(LogEvent e) {
				log.append(e).append('\n');
			}

			public void onError(LogEvent e) {
				onInfo(e);
			}
		});
		log.setLength(0);
		// A refused load is logged as Reason= with the exception's message, and the upgrade still
		// runs after it.
		try {
			new LocalProfile(pm, logger).loadFromServer();
		} catch (IOException e) {
			log.append("Reason=" + e.getMessage() + "\n");
		}
		new AutoUpgrader(pm, logger).autoUpgrade();
		// The jar's text comes last, so callers test the end of the result for new or old.
		return log + read(new File(home, "bin/obm.jar"));
	}

	private static void ok(String s) {
		assertTrue(s, s.contains("Loaded profile from server.") && s.contains("Upgrade Complete!") && s.endsWith("new"));
	}

	// The server named localhost, which its certificate (made out to 127.0.0.1) does not name: refused
	private void otherHostRefused(String settings) throws Exception {
		String s = jobs(true, "Host=localhost:" + https.getPort() + "\n" + settings);
		String refused = "(certificate_unknown) No name matching localhost found";
		// The refusal must appear both as the load's reason and quoted in the logged error, with
		// the jar left old.
		assertTrue(s, s.contains("Reason=" + refused) && s.contains(refused + "'") && s.endsWith("old"));
	}

	// Starts the program with its output to plog and waits until it listens on port; gives "127.0.0.1:port"
	private String start(int port, String... cmd) throws Exception {
		plog = tmp.newFile();
		try {
			proc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(plog).start();
		} catch (IOException e) {
			fail(cmd[0] + " is missing (.ci/run installs it): " + e.getMessage());
		}
		// Polls every 50 ms for up to 30 s; returns once a connection succeeds, and fails with the
		// program's output as message if it has exited or time is up.
		for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(50)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return "127.0.0.1:" + port;
			} catch (IOException e) {
				assertTrue(read(plog), proc.isAlive() && System.currentTimeMillis() < end);
			}
		}
	}

	private static int freePort() throws IOException {
		// Binds any free port and closes it on return, leaving the number for the proxy to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private String tinyproxy() throws Exception {
		int port = freePort();
		File conf = tmp.newFile();
		// Listens on and allows only loopback, requires basic auth as user and pass, and at Info
		// level logs the requests that seen counts.
		write(conf, "Port " + port + "\nListen 127.0.0.1\nAllow 127.0.0.1\nBasicAuth user pass\nLogLevel Info\n");
		return start(port, "tinyproxy", "-d", "-c", conf.getPath());
	}

	// How many times the proxy's log names the server's port
	private int seen(String what, BackupServer s) throws Exception {
		// Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of matches: a log naming the port twice splits into 3; the word boundary stops a
		// port that prefixes a longer one from matching.
		return read(plog).split(what + "127.0.0.1:" + s.getPort() + "\\b", -1).length - 1;
	}

	@Test
	public void httpsServerInTrustStore() throws Exception {
		ok(jobs(true, ""));
		otherHostRefused("");
	}

	@Test
	public void unknownCertificateIsRefusedAndLogged() throws Exception {
		trust(null);
		String s = jobs(true, "");
		assertTrue(s, s.contains("Reason=(certificate_unknown) Server certificate not trusted")
				&& s.contains("Error='(certificate_unknown) Server certificate not trusted'") && s.endsWith("old"));
		assertFalse(new File(data, "config/Profile.sys").exists());
	}

	@Test
	public void httpThroughProxy() throws Exception {
		String p = tinyproxy();
		ok(jobs(false, "ProxyHost=" + p + "\nProxyUser=user\nProxyPassword=pass\n"));
		ok(jobs(false, "NtlmHost=" + p + "\nNtlmUser=user\nProxyPassword=pass\n"));
		// the profile, the index and the zip, each time
		assertEquals(6, seen("http://", http));
	}

	@Test
	public void httpsThroughProxy() throws Exception {
		String p = tinyproxy();
		ok(jobs(true, "ProxyHost=" + p + "\nProxyUser=user\nProxyPassword=pass\n"));
		ok(jobs(true, "SecureNtlmHost=" + p + "\nSecureNtlmUser=user\nProxyPassword=pass\n"));
		otherHostRefused("ProxyHost=" + p + "\nProxyUser=user\nProxyPassword=pass\n");
		// Only the two ok runs count, three requests each; the refused run asks for localhost,
		// which this pattern does not match.
		assertEquals(6, seen("CONNECT ", https));
	}

	@Test
	public void wrongProxyPasswordIsRefusedAndLogged() throws Exception {
		String p = tinyproxy();
		for (int i = 0; i < 2; i++) {
			// The first pass uses https, the second http; both must get the proxy's 401.
			String s = jobs(i == 0, "ProxyHost=" + p + "\nProxyUser=user\nProxyPassword=wrong\n");
			// tinyproxy's answer (the server's status line is HTTP/1.1)
			String refused = "HTTP request failed: HTTP/1.0 401 Unauthorized";
			assertTrue(s, s.contains("Reason=" + refused) && s.contains("Error='" + refused + "'") && s.endsWith("old"));
		}
	}

	@Test
	public void throughSocks() throws Exception {
		int port = freePort();
		String p = start(port, "microsocks", "-i", "127.0.0.1", "-p", "" + port, "-u", "user", "-P", "pass");
		ok(jobs(false, "SocksHost=" + p + "\nSocksPassword=user:pass\n"));
		ok(jobs(true, "SocksHost=" + p + "\nSocksPassword=user:pass\n"));
		otherHostRefused("SocksHost=" + p + "\nSocksPassword=user:pass\n");
		assertEquals(3, seen("connected to ", http));
		assertEquals(3, seen("connected to ", https));
	}
}
