package unnamed;

/**
 * One database backup: spool from source to target, then upload; the upload
 * waits in prepare() until the spool has released it.
 */
public class SpoolInstruction {

	private final String source;

	private final String target;

	private final Latch spooled = new Latch();

	public SpoolInstruction(String source, String target) {
		this.source = source;
		this.target = target;
	}

	public final String getSource() {
		return source;
	}

	public final String getTarget() {
		return target;
	}

	// The spool is done.
	public final void release() {
		spooled.open();
	}

	// Wait until the spool is done.
	public final void prepare() {
		spooled.await();
	}
}
