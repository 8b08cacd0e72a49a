/*
 * A reusable gate: threads block in await or awaitMillis until another thread calls open, and
 * close shuts it again. All methods synchronize on the latch.
 */
package unnamed;

public class Latch {

	private boolean opened = false;

	public Latch() { }

	public final synchronized void await() {
		if (opened) {
			return;
		}

		try {
			while (!opened) {
				wait();
			}
		} catch (InterruptedException ie) {
			// Interruption ends the wait early and restores the thread's interrupt flag.
			Thread.currentThread().interrupt();
		} 
	}

	public final synchronized void awaitMillis(long millis) {
		if (millis <= 0) {
			return;
		}

		if (opened) {
			return;
		}

		// Long waits are cut into one-minute slices, rechecking opened and the deadline after
		// each.
		final long step = 60*1000; // 1 min
		try {
			if (millis >= step) {
				long endTime = System.currentTimeMillis() + millis;
				long diffTime;
				for (;;) {
					diffTime = endTime - System.currentTimeMillis();
					if (diffTime <= 0) {
						return;
					} else if (diffTime > step) {
						wait(step);
					} else {
						break;
					}
					if (opened) {
						return;
					}
				}
				wait(diffTime);
				if (opened) {
					return;
				}
			} else {
				wait(millis);
			}
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		} 
	}

	public final synchronized void open() { 
		opened = true;
		notifyAll(); 
	}

	public final synchronized void close() { 
		opened = false; 
		notifyAll();
	}

	public final synchronized boolean isOpen() { 
		return opened; 
	}
}
