package unnamed;

import java.util.EventListener;

/**
 * All components that wish to display or store log information
 * which packaged as events should implement this interface.
*/

public interface LogEventListener extends EventListener {
	// React to log information being reported.
	public void onInfo(LogEvent evt);

	// React to log errors being reported.
	public void onError(LogEvent evt);
}
