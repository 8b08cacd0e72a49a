// Stand-in for the MS Exchange mail backup process of the backup client, which
// ScheduledBackupRunner starts; the real one is part of the product and cannot be had here.
// Usage: UploadMSExchangeMailData <home dir> <backup set ID> <timestamp> <data dir>

public class UploadMSExchangeMailData {

	public static void main(String[] args) throws Exception {
		BackupProcess.check(args, new String[] { "home dir", "backup set ID", "timestamp", "data dir" });
		BackupProcess.run(args[3], args[1], new String[] {
			"Start [ " + args[2] + " ] backup set " + args[1] + " (home " + args[0] + ")",
			"Uploading MS Exchange mail data of backup set " + args[1],
			"Backup set " + args[1] + " completed"
		});
	}
}
