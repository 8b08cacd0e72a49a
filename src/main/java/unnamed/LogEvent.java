package unnamed;

import java.util.EventObject;

/**
 * A log message or a line of a backup process, sent to listeners.
 */
public class LogEvent extends EventObject {

	// The message carried by this event.
	private final Object message;

	public LogEvent(Object source, Object message) {
		super(source);
		this.message = message;
	}

	// The text of the event is its message.
	public final String toString() {
		return String.valueOf(message);
	}
}
