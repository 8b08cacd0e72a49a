// Stand-in: what the three stand-in backup processes (UploadMSExchangeMailData,
// SpoolOracleDBData, UploadOracleDBData) share. The real processes are part of the
// backup client and cannot be had here.

import java.io.File;
import java.io.FileOutputStream;

class BackupProcess {

	// Print an error line to stderr for each missing argument and exit.
	static final void check(String[] args, String[] names) {
		for (int i = args.length; i < names.length; i++) {
			System.err.println("Missing argument " + (i + 1) + ": " + names[i]);
		}
		if (args.length < names.length) {
			System.exit(1);
		}
	}

	// Keep <data dir>/ipc/BackupSet/<set ID>/running while the progress lines are printed, 0.5 s apart.
	static final void run(String dataDir, String setId, String[] lines) throws Exception {
		File running = new File(dataDir, "ipc" + File.separator + "BackupSet"
				+ File.separator + setId + File.separator + "running");
		running.getParentFile().mkdirs();
		new FileOutputStream(running).close();
		try {
			for (int i = 0; i < lines.length; i++) {
				if (i > 0) {
					Thread.sleep(500);
				}
				System.out.println(lines[i]);
			}
		} finally {
			running.delete();
		}
	}
}
