/*
 * Parses, from memory, a profile holding two sets that differ only in type, and checks that only
 * the first type's ORACLE_HOST is replaced by the native library's version.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LotusDominoSetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String set(String id, String type) {
		return "<BACKUP_SET ID=\"" + id + "\" NAME=\"n\" TYPE=\"" + type
				+ "\" TRANSFER_BLOCK_SIZE=\"0\" LOG_RETENTION_DAYS=\"7\" ORACLE_HOST=\"db1\"><ARCHIVE/></BACKUP_SET>";
	}

	// A Lotus Domino set's ORACLE_HOST is the LotusJNI library's version; other sets keep theirs.
	@Test
	public void lotusDominoSetTakesLibraryVersion() throws Exception {
		String x = ProfileTest.user("alice") + set("1", "Lotus Domino") + set("2", "Oracle Database Server") + "</ROOT>";
		String dir = tmp.getRoot().getPath();
		// One temp folder serves as both home and data, since nothing is read from or written to
		// disk.
		UserBackupConfig c = new UserBackupConfig(new ConfigManager(dir, dir),
				new ByteArrayInputStream(x.getBytes("UTF-8")));
		ArrayList sets = c.getBackupSets();
		assertEquals("LotusJNI stand-in 1.0", ((BackupSet)sets.get(0)).getOracleHost());
		assertEquals("db1", ((BackupSet)sets.get(1)).getOracleHost());
	}
}
