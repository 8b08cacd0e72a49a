package unnamed;

/**
 * A cipher that works on blocks of a fixed size.
 */
public abstract class BlockCipher {

	public abstract int getBlockSize();
}
