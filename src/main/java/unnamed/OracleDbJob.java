/*
 * A backup job that reuses BackupScheduler as is and supplies only two names: "SpoolOracleDBData"
 * from spoolClassName and "UploadOracleDBData" from uploadClassName.
 */
package unnamed;

public class OracleDbJob extends BackupScheduler
{
	private static final String spoolName = "spoolOracleDBData".replace('s', 'S');

	private static final String uploadName = "uploadOracleDBData".replace('u', 'U');

	public OracleDbJob(ConfigManager configManager, BackupSet backupSet, AutoUpgrader upgrader, LogBroadcaster broadcaster, LocalProfile profile)
	{
		super(configManager, backupSet, upgrader, broadcaster, profile);
	}

	public final String spoolClassName()
	{
		return spoolName;
	}

	public final String uploadClassName()
	{
		return uploadName;
	}

}
