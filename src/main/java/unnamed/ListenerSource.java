package unnamed;

/**
 * Marker interface for objects that listeners can be added to
 * or removed from.
*/

public interface ListenerSource {

}
