package unnamed;

public abstract class BlockDigest
{
	private byte[] xBuf;
	private int xBufOff;
	private long byteCount;

	protected BlockDigest()
	{
		xBuf = new byte[4];
	}

	/**
	 * Update the message digest with a single byte.
	 * 
	 * @param b
	 *            the input byte to be entered.
	 */
	public final void update(byte b)
	{
		xBuf[xBufOff++] = b;

		if (xBufOff == xBuf.length)
		{
			processBlock(xBuf, 0);
			xBufOff = 0;
		}

		byteCount++;
	}

	/**
	 * update the message digest with a block of bytes.
	 * 
	 * @param in
	 *            the reference of byte buffer being supplied
	 * @param inOff
	 *            the offset into the buffer where the data starts
	 * @param len
	 *            the inlen of the data.
	 */
	public final void update(byte[] in, int inOff, int len)
	{
		//
		// fill the current word
		//
		while ((xBufOff != 0) && (len > 0))
		{
			update(in[inOff]);

			inOff++;
			len--;
		}

		//
		// process whole words.
		//
		while (len > xBuf.length)
		{
			processBlock(in, inOff);

			inOff += xBuf.length;
			len -= xBuf.length;
			byteCount += xBuf.length;
		}

		//
		// load in the remainder.
		//
		while (len > 0)
		{
			update(in[inOff]);

			inOff++;
			len--;
		}
	}

	/**
	 * Pads the message, appends its bit length and produces the final digest value.
	 */
	public final void finish()
	{
		long bitLength = (byteCount << 3);

		//
		// add the pad bytes.
		//
		update((byte) 128);

		while (xBufOff != 0)
			update((byte) 0);

		padLength(bitLength);
		outputDigest();
	}

	/**
	 * reset the digest back to it's initial state.
	 */
	public void reset()
	{
		byteCount = 0;

		xBufOff = 0;
		for (int i = 0; i < xBuf.length; i++)
		{
			xBuf[i] = 0;
		}
	}

	protected abstract void processBlock(byte[] input, int inOff);

	protected abstract void padLength(long bitLength);

	protected abstract void outputDigest();
}
