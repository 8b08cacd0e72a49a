package unnamed;

/**
 * The LotusJNI library loader: its version comes from the native library.
 */
class TimeZoneInfo extends LotusJniLoader {

	public final String getLibraryVersion() {
		// Returns what the loader gives; nothing is cached here.
		return dd();
	}
}
