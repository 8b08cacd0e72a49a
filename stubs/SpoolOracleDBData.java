// Stand-in for the Oracle database spool process of the backup client, which
// BackupScheduler (OracleDbJob) starts; the real one is part of the product and cannot be had here.
// Usage: SpoolOracleDBData <home dir> <backup set ID> <spool dir> <data dir>

public class SpoolOracleDBData {

	public static void main(String[] args) throws Exception {
		BackupProcess.check(args, new String[] { "home dir", "backup set ID", "spool dir", "data dir" });
		BackupProcess.run(args[3], args[1], new String[] {
			"Start spooling Oracle database of backup set " + args[1] + " to " + args[2],
			"Spooling Oracle database of backup set " + args[1],
			"Spool of backup set " + args[1] + " completed"
		});
	}
}
