package unnamed;

/**
 * A task that runs tick() on a daemon thread, at once and then every period.
 */
public abstract class PeriodicTask implements Runnable {

	private final long periodMillis;

	private Latch latch = new Latch();

	private volatile Thread thread = null;

	public PeriodicTask(long periodMillis) {
		this.periodMillis = periodMillis;
	}

	public abstract void tick();

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		// Closed before the thread starts, or a latch opened by an earlier stop would end it at
		// once.
		latch.close();
		thread = new Thread(this, getClass().getName());
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		thread = null;
		latch.open();
	}

	// Tick at a fixed rate, so that no window of one period is passed over;
	// a thread that a stop and a start have replaced ends.
	public final void run() {
		long next = System.currentTimeMillis();
		while (!latch.isOpen() && thread == Thread.currentThread()) {
			try {
				tick();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			next += periodMillis;
			// E.g. period 60000 from 12:00:00 and a 5 s tick: the wait is 55 s.
			latch.awaitMillis(next - System.currentTimeMillis());
		}
	}
}
