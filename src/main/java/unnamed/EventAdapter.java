package unnamed;

/** 
 * An abstract class that implements the LogListener3 interface with
 * empty handlers.
 * @see <code>LogListener3</code>
 */
public abstract class EventAdapter implements LogListener3 {
	
	public void onInfo(LogEvent e) {
		;
	}
	public void onError(LogEvent e) {
		;
	}
}
