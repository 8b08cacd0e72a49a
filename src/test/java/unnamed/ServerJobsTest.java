package unnamed;

import static org.junit.Assert.*;
import static unnamed.SettingsTest.read;
import static unnamed.SettingsTest.write;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import obs.BackupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The profile from the server and the live update, against the backup server stand-in on a free loopback port.
public class ServerJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File srv, home, data;
	private BackupServer server;
	private LogBroadcaster log = new LogBroadcaster();
	/**
	 * tick() moves the default zone through ScheduleTest.clock.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		srv = tmp.newFolder("srv");
		home = tmp.newFolder("home");
		data = tmp.newFolder("data");
		new File(srv, "users").mkdirs();
		new File(srv, "updates").mkdirs();
		for (String f : new String[] { "alice.xml", "alice.password" })
			Files.copy(getClass().getResourceAsStream("/server/users/" + f), new File(srv, "users/" + f).toPath());
		write(new File(home, "bin/obm.jar"), "old");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		version("5.1.0.4");
		TimeZone.setDefault(zone);
	}

	// The running version, which a live update sets
	static void version(String v) throws Exception {
		// The static field set by a live update; reflection puts it back for the next test.
		Field f = AutoUpgrader.class.getDeclaredField("version");
		f.setAccessible(true);
		f.set(null, v);
	}

	// (Re)starts the stand-in and points config.sys at it.
	private ConfigManager client(String user, String password) throws Exception {
		// The new server comes up on another port, so login rewrites config.sys to point at it.
		if (server != null)
			server.stop();
		server = new BackupServer(0, srv, null, null);
		server.start();
		login(user, password);
		ConfigManager pm = new ConfigManager(home.getPath(), data.getPath());
		pm.setSession(new UserBackupConfig());
		return pm;
	}

	private void login(String user, String password) throws Exception {
		write(new File(data, "config/config.sys"), "Protocol=http\nHost=127.0.0.1:" + server.getPort()
				+ "\nUsername=" + user + "\nPassword=" + password + "\n");
	}

	// An update zip holding bin/obm.jar with the given text, for the versions starting with compatible.
	private void update(String version, String compatible, String text) throws Exception {
		write(new File(srv, "updates/" + version + ".compatible"), compatible);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(srv, "updates/" + version + ".zip")));
		out.putNextEntry(new ZipEntry("bin/obm.jar"));
		out.write(text.getBytes());
		out.close();
	}

	@Test
	public void profileFromServerIsSavedAndReadBack() throws Exception {
		ConfigManager pm = client("alice", "secret");
		LocalProfile profile = new LocalProfile(pm, log);
		profile.loadFromServer();
		assertTrue(profile.isLoaded());
		// Profile.sys is not plain text: the user name does not appear in it.
		assertFalse(read(pm.getProfileFile()).contains("alice"));

		// A new session, so the values checked below come from Profile.sys and not from the server
		// load.
		pm.setSession(new UserBackupConfig());
		new LocalProfile(pm, log).loadFromLocal();
		UserBackupConfig user = pm.getSession();
		assertEquals("alice", user.getUserId());
		assertEquals("Auto", user.getUpgrade());
		BackupSet set = (BackupSet) user.getBackupSets().get(0);
		assertEquals("1001", set.getId());
		assertEquals("MS Exchange Mail", set.getType());
	}

	@Test
	public void wrongPasswordIsRefusedAndUnknownUserIsRemoved() throws Exception {
		ConfigManager pm = client("alice", "wrong");
		LocalProfile profile = new LocalProfile(pm, log);
		try {
			profile.loadFromServer();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		}
		// A refused login saves nothing.
		assertFalse(pm.getProfileFile().exists());

		login("bob", "secret");
		try {
			profile.loadFromServer();
			fail();
		} catch (ConfigException e) {
			assertEquals("User does not exist!", e.getMessage());
		}
		assertFalse(profile.isLoaded());
	}

	// At 21:00, as the Scheduler runs it: alice's profile from the server, and the tick of her set's runner
	// (daily at 21:00, UPGRADE="Auto"), which runs the live update before the backup; checks the log.
	private void tick(String... logged) throws Exception {
		ScheduleTest.clock(21, 0);
		File log = new File(data, "log/activity.log");
		// Removed first, so assertLogged sees only this tick's lines.
		log.delete();
		Scheduler s = new Scheduler(home.getPath(), data.getPath());
		try {
			Scheduler.getProfile(s).loadFromServer();
			Scheduler.reload(s);
			BackupRunnersTest.assertLogged(log, logged);
		} finally {
			s.stop();
		}
	}

	@Test
	public void newerCompatibleVersionIsInstalledBeforeAnAutoUpgradeBackup() throws Exception {
		// 5.1.0.10 is newer than 5.1.0.4: versions compare number by number
		update("5.1.0.10", "5.0,5.1", "new");
		client("alice", "secret");
		// not while another set's backup keeps its running file fresh
		File running = new File(data, "ipc/BackupSet/1002/running");
		write(running, "");
		// Nothing is installed while set 1002 is still running, but the backup still starts.
		tick("[Mail] Wake Up ...", "[AutoUpgrade] Backup is still running. AutoUpdate skipped.", "[Mail] Start running backup");
		assertEquals("old", read(new File(home, "bin/obm.jar")));
		running.delete();
		tick("[Mail] Wake Up ...", "[AutoUpgrade] Upgrade Complete!", "[Mail] Start running backup");
		assertEquals("new", read(new File(home, "bin/obm.jar")));
		assertEquals("5.1.0.10", read(new File(home, "version.txt")));
		// After the install, LiveUpdate is left empty.
		assertEquals(0, new File(home, "LiveUpdate").list().length);
	}

	@Test
	public void olderIncompatibleOrCorruptVersionIsNotInstalled() throws Exception {
		update("5.1.0.3", "5.1", "older");
		update("5.2.0.1", "5.2", "incompatible");
		new AutoUpgrader(client("alice", "secret"), log).autoUpgrade();
		assertFalse(new File(home, "LiveUpdate").exists());

		// the zip changes on the server after its index entry was made: same size, another CRC
		update("5.1.0.6", "5.1", "new");
		ConfigManager pm = client("alice", "secret");
		File zip = new File(srv, "updates/5.1.0.6.zip");
		byte[] b = Files.readAllBytes(zip.toPath());
		// Flipping one bit keeps the zip's size but changes its contents.
		b[b.length / 2] ^= 1;
		Files.write(zip.toPath(), b);
		new AutoUpgrader(pm, log).autoUpgrade();
		// The zip stays in LiveUpdate but is not installed: the jar stays old and no version.txt
		// is written.
		assertArrayEquals(new String[] { "5.1.0.6.zip" }, new File(home, "LiveUpdate").list());
		assertEquals("old", read(new File(home, "bin/obm.jar")));
		assertFalse(new File(home, "version.txt").exists());
	}
}
