package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to the activity log file.
 */
public class LogWriter {

	private final File file;

	public LogWriter(File file) {
		this.file = file;
	}

	// Append one line to the log; a line that cannot be written goes to stderr.
	public final synchronized void log(String line) {
		try {
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file, true);
			try {
				writer.write(line + ProductConstants.lineSeparator);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			System.err.println(line);
		}
	}
}
