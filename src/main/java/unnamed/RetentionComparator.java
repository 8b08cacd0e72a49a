package unnamed;

import java.util.Comparator;

/**
 * Orders the retention settings (ItemVector) of a retention by their ID, lowest first.
 */
public class RetentionComparator implements Comparator {

	// This is the retention whose backups are ordered.
	private Retention retention;

	public RetentionComparator(Retention retention) {
		this.retention = retention;
	}

	public final int compare(Object o1, Object o2) {
		long t1 = ((ItemVector)o1).getId();
		long t2 = ((ItemVector)o2).getId();
		// Compared, not subtracted, so IDs far apart cannot overflow the int result.
		if (t1 < t2) {
			return -1;
		}
		return (t1 == t2) ? 0 : 1;
	}
}
