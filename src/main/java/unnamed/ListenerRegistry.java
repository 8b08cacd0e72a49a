package unnamed;

import java.util.Collection;
import java.util.EventListener;
import java.util.Vector;

/**
 * This class maintains the list of all listeners registered
 * on an object.  This reduces repetative code in the other 
 * listener related classes.
*/

public abstract class ListenerRegistry implements ListenerSource {

	// This is a vector of all the listeners to be notified.
	private Vector listeners;

	// Create a new listener registry for the owner.
	public ListenerRegistry() {
		this.listeners = new Vector(5, 5);
	}

	// Return the listeners registered on this object.
	public final Collection getListeners() {
		return this.listeners;
	}

	// Add a new listener to the list of listeners.
	public final synchronized void addListener(EventListener listener) {
		listeners.addElement(listener);
	}

	// Remove an existing event listener from the vector of listeners.
	public final synchronized void removeListener(EventListener listener) {
		listeners.removeElement(listener);
	}

}
