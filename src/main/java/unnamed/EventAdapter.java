package unnamed;

/** 
 * An abstract class that implements the LogEventListener interface with
 * empty handlers.
 * @see <code>LogEventListener</code>
 */
public abstract class EventAdapter implements LogEventListener {
	
	/**
	 * Subclasses override only the handlers they need; the rest do nothing.
	 */
	public void onInfo(LogEvent e) {
		;
	}
	public void onError(LogEvent e) {
		;
	}
}
