package unnamed;

/**
 * A block cipher with an 8-byte block.
*/

public class DesCipher extends BlockCipher {
	// Internal arrays, unset by default.
	private int[] leftSchedule = null;
	private int[] rightSchedule = null;
	private int[] workSchedule = null;

	// Return the block size of the cipher.
	public final int getBlockSize() {
		return 8;
	}
}
