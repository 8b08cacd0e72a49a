// Stand-in for the Oracle database upload process of the backup client, which
// BackupScheduler (OracleDbJob) starts after the spool; the real one is part of the product
// and cannot be had here.
// Usage: UploadOracleDBData <home dir> <backup set ID> <data dir> <spool dir>

public class UploadOracleDBData {

	public static void main(String[] args) throws Exception {
		BackupProcess.check(args, new String[] { "home dir", "backup set ID", "data dir", "spool dir" });
		BackupProcess.run(args[2], args[1], new String[] {
			"Start uploading Oracle database spool of backup set " + args[1] + " from " + args[3],
			"Uploading Oracle database spool of backup set " + args[1],
			"Upload of backup set " + args[1] + " completed"
		});
	}
}
