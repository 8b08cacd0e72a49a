package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This broadcast service sends all log information to all listeners
 * registered with the broadcaster.
*/

public class LogBroadcaster extends ListenerRegistry {

	// Forward an information message to all listeners.
	public final void info(Object message) {
		LogEvent evt = new LogEvent(this, message);
		// Dispatching over a copy lets listeners add or remove listeners while an event is being
		// delivered. A listener that throws stops delivery to those after it.
		Collection listeners = new ArrayList(getListeners());
		Iterator eachEntry = listeners.iterator();
		while (eachEntry.hasNext()) {
			LogEventListener logListener = (LogEventListener)eachEntry.next();
			logListener.onInfo(evt);
		}
	}

	// Forward an error message to all listeners.
	public final void error(Object message) {
		// Get the iterator over all the listeners.
		LogEvent evt = new LogEvent(this, message);
		Collection listeners = new ArrayList(getListeners());
		Iterator eachEntry = listeners.iterator();
		while (eachEntry.hasNext()) {
			LogEventListener logEntry = (LogEventListener)eachEntry.next();
			logEntry.onError(evt);
		}
	}
}
