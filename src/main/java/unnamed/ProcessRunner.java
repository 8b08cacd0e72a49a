package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a backup process and reports its output lines and its end to the
 * listeners of a LogSink.
 */
public class ProcessRunner {

	// The process started last.
	private Process process = null;

	// Start the command; with wait, return only when it has finished.
	public final void execute(String[] command, String[] env, File dir, final LogSink sink, boolean wait)
			throws IOException, InterruptedException {
		final Process p = Runtime.getRuntime().exec(command, env, dir);
		process = p;
		p.getOutputStream().close(); // it is given no input
		// Both streams are drained on their own threads, so a full pipe never blocks the process.
		final Thread out = pump(p.getInputStream(), sink, false);
		final Thread err = pump(p.getErrorStream(), sink, true);
		Thread reaper = new Thread("ProcessRunner") {
			public void run() {
				try {
					// The readers are joined first, so the end event always comes after the last
					// line.
					out.join();
					err.join();
					int code = p.waitFor();
					fire(sink, 2, "Exit code=" + code);
				} catch (InterruptedException e) {
				}
			}
		};
		reaper.setDaemon(true);
		reaper.start();
		if (wait) {
			reaper.join();
		}
	}

	// Stop the process started last, if it still runs.
	public final void stop() {
		if (process != null) {
			process.destroy();
		}
	}

	// Read the stream line by line on its own thread.
	private final Thread pump(final InputStream in, final LogSink sink, final boolean error) {
		Thread t = new Thread("ProcessRunner") {
			public void run() {
				try {
					// Lines are decoded with the platform's default charset.
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = reader.readLine()) != null) {
						fire(sink, error ? 1 : 0, line);
					}
					reader.close();
				} catch (IOException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	// Send the line to every listener: 0 output, 1 error, 2 end.
	private final void fire(LogSink sink, int kind, String line) {
		LogEvent evt = new LogEvent(this, line);
		// A snapshot, so listeners added or removed meanwhile do not affect this loop; every
		// listener must be a BackupEventAdapter.
		Object[] listeners = sink.getListeners().toArray();
		for (int i = 0; i < listeners.length; i++) {
			BackupEventAdapter listener = (BackupEventAdapter)listeners[i];
			if (kind == 0) {
				listener.onBackupStarted(evt);
			} else if (kind == 1) {
				listener.onBackupFailed(evt);
			} else {
				listener.onBackupFinished(evt);
			}
		}
	}
}
