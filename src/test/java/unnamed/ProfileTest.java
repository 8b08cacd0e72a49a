/*
 * Checks the profile model by reading XML into UserBackupConfig, writing it back and comparing the
 * text. roundTrip saves a parsed profile with saveToFile to the manager's Profile.sys and reloads
 * it through LocalProfile.loadFromLocal, returning the session the manager then holds, so a test
 * sees what the scheduler's load path yields. Exact text equality means the writer must reproduce
 * the input's order and formatting.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The profile model: read, saved to Profile.sys, read back.
public class ProfileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// The shared profile, in the form the writer gives it
	static final String profileXml() throws IOException {
		return new String(ProfileTest.class.getResourceAsStream("/profile.xml").readAllBytes(), "UTF8");
	}

	// The settings on <root>/home and <root>/data, with an empty session as the Scheduler makes it
	static final ConfigManager manager(File root) throws Exception {
		new File(root, "data/config").mkdirs();
		ConfigManager cm = new ConfigManager(new File(root, "home").getPath(), new File(root, "data").getPath());
		cm.setSession(new UserBackupConfig());
		return cm;
	}

	static final UserBackupConfig read(ConfigManager cm, String xml) throws Exception {
		return new UserBackupConfig(cm, new ByteArrayInputStream(xml.getBytes("UTF8")));
	}

	static final String xml(UserBackupConfig u) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		u.writeToStream(out);
		return out.toString("UTF8");
	}

	// <ROOT> and a USER of that login with the attributes the reader requires, each 0
	static final String user(String login) {
		// The USER tag is self-closed and ROOT left open, so callers append their sets and a
		// closing ROOT.
		StringBuffer x = new StringBuffer("<ROOT><USER LOGIN_NAME=\"" + login + "\"");
		String[] required = { "REGISTRATION_DATE", "LAST_LOGIN", "LAST_BACKUP", "DATA_SIZE", "DATA_FILE",
			"RETAIN_SIZE", "RETAIN_FILE", "TOTAL_UPLOAD_SIZE", "TOTAL_UPLOAD_FILE", "TOTAL_RESTORE_SIZE",
			"TOTAL_RESTORE_FILE", "LAST_UPLOAD_SIZE", "LAST_UPLOAD_FILE", "QUOTA", "TOTAL_BACKUP_JOB",
			"LAST_INACTIVE_REPORT", "TOTAL_RESTORE_JOB", "LAST_BACKUP_REMINDER_REPORT" };
		for (int i = 0; i < required.length; i++) {
			x.append(' ').append(required[i]).append("=\"0\"");
		}
		return x.append("/>").toString();
	}

	// Save the profile as Profile.sys and load it back as the Scheduler does
	private final UserBackupConfig roundTrip(String xml) throws Exception {
		ConfigManager cm = manager(tmp.newFolder());
		// Saved in the Profile.sys form, then loaded the way the scheduler loads it.
		read(cm, xml).saveToFile(cm.getProfileFile());
		new LocalProfile(cm, new LogBroadcaster()).loadFromLocal();
		return cm.getSession();
	}

	@Test
	public void savedProfileReadsBackWithEveryValue() throws Exception {
		String text = profileXml();
		UserBackupConfig u = roundTrip(text);
		// The written text must equal the input exactly, so profile.xml has to be in the writer's
		// form already.
		assertEquals(text, xml(u));

		assertEquals("alice", u.getUserId());
		assertTrue(u.isEnabledLotusDomino());
		assertFalse(u.isEnabledLotusNotes());
		BackupSet mail = (BackupSet)u.getBackupSets().get(0);
		// Exclusions keep characters such as & and < as plain text through the save and reload.
		assertEquals("[/srv/mail & more, /srv/<box>]", mail.getExcludes().toString());
		assertEquals(13, ((DailySchedule)mail.getDailySchedules().get(0)).getTime().getHour());
		assertEquals("Friday", ((MonthlySchedule)mail.getMonthlySchedules().get(0)).getCriteria());
		assertEquals("2001-02-03", ((ScheduledTask)mail.getCustomSchedules().get(0)).getDate());
		// SETTING: FRI is compressed, SAT encrypted
		ItemVector keep = (ItemVector)mail.getRetentionPolicy().getSettings().get(0);
		BackupSchedule setting = (BackupSchedule)keep.getItems().get(0);
		assertTrue(setting.isCompressed());
		assertFalse(setting.isEncrypted());
		assertEquals("Ora", ((BackupSet)u.getBackupSets().get(1)).getTitle());
	}

	@Test
	public void absentValuesAndSectionsTakeDefaultsThatReadBack() throws Exception {
		// Gives only the attributes the reader requires plus a few values, leaving out most
		// optional attributes and sections.
		String text = user("bob") + "<BACKUP_SET ID=\"7\" NAME=\"S\" TYPE=\"T\" TRANSFER_BLOCK_SIZE=\"1\" WORKING_DIR=\"/w\""
			+ " LOG_RETENTION_DAYS=\"2\" OFFLINE_NOTIFICATION_DAY=\"0\"><SEL-SOURCE>/a</SEL-SOURCE>"
			+ "<ARCHIVE WEEKLY=\"Y\"/><DELTA_MONTHLY_SCHEDULE DATE=\"3\"/></BACKUP_SET></ROOT>";
		UserBackupConfig u = read(manager(tmp.newFolder()), text);
		// The values checked below are defaults filled in for what the XML leaves out; the maximum
		// file size, for example, is 25 * 1024 * 1024 = 26214400 bytes.
		assertEquals(-1, u.getLicenseType());
		BackupSet set = (BackupSet)u.getBackupSets().get(0);
		assertEquals("[/a]", set.getExcludes().toString());
		assertTrue(set.getArchive().isWeekly());
		assertEquals(3, set.getDeltaMonthlySchedule().getOrdinal());
		assertEquals(25 * 1024 * 1024, set.getMaxFileSize());
		assertEquals(100, set.getRetryCount());
		assertEquals(50, set.getThreadCount());
		assertEquals(7, set.getKeepDays());
		assertEquals(1, set.getBackupIntervalDay());
		assertEquals("DAYS", set.getRetentionPolicy().getUnit());
		// what the writer makes of the defaults reads back the same
		String written = xml(u);
		// Writing, saving, reloading and writing again must give identical text.
		assertEquals(written, xml(roundTrip(written)));
	}

	@Test
	public void profileSysThatIsNotTheSavedFormIsRefused() throws Exception {
		ConfigManager cm = manager(tmp.newFolder());
		LocalProfile profile = new LocalProfile(cm, new LogBroadcaster());
		File file = cm.getProfileFile();
		// the profile as plain XML
		Files.write(file.toPath(), profileXml().getBytes("UTF8"));
		assertThrows(XmlException.class, () -> profile.loadFromLocal());
		// After the failed load the profile does not count as loaded.
		assertFalse(profile.isLoaded());
	}
}
