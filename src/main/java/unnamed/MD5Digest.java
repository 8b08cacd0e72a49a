package unnamed;

/**
 * This is the 128-bit implementation of the MD5 digest algorithm.
*/

public class MD5Digest extends BlockDigest {
	// The next four fields are the four 32-bit state values a, b, c, and d.
	private int stateA;
	private int stateB;
	private int stateC;
	private int stateD;

	// This is the 32-bit buffer, which is re-used for every new message block.
	private int[] xBuffer = new int[16];
	private int xBufferOffset;

	// The class constructor just resets the MD5 digest state.
	public MD5Digest() {
		reset();
	}

	// Return the length of an MD5 digest.
	public final int getDigestLength() {
		return 16;
	}

	// Transform the incoming message word array into the x array.
	protected final void processBlock(byte[] inBuffer, int inOffset) {
		xBuffer[xBufferOffset++] =
			((inBuffer[inOffset] & 255) |
				((inBuffer[++inOffset] & 255) << 8) |
				((inBuffer[++inOffset] & 255) << 16) |
				((inBuffer[++inOffset] & 255) << 24)
			);
		// Check the check buffer offset and transform if necessary.
		if (xBufferOffset == 16) {
			outputDigest();
		}
	}

	// This function inserts the block length into the xBuffer.
	protected final void padLength(long bitLength) {
		if (xBufferOffset > 14) {
			outputDigest();
		}
		// The 64-bit message length is kept as two 32-bit values (words).
		xBuffer[14] = (int)((bitLength & 0xFFFFFFFFL));
		xBuffer[15] = (int)(bitLength >>> 32);
	}

	// This is the helper function to encode an integer into a byte array.
	private final void encodeWord(int value, byte[] outBuffer, int outOffset) {
		outBuffer[outOffset] = (byte)value;
		outBuffer[outOffset+1] = (byte)(value >>> 8);
		outBuffer[outOffset+2] = (byte)(value >>> 16);
		outBuffer[outOffset+3] = (byte)(value >>> 24);
	}

	// The main entry point after update called to finalize state.
	public final int doFinal(byte[] outBuffer, int outOffset) {
		// Finalize both tail and message block processing.
		finish();
		// Encode the state words.
		encodeWord(stateA, outBuffer, outOffset);
		encodeWord(stateB, outBuffer, (outOffset + 4));
		encodeWord(stateC, outBuffer, (outOffset + 8));
		encodeWord(stateD, outBuffer, (outOffset + 12));
		// Reset and return the length.
		reset();
		return 16;
	}

	// Reset the digest state and get ready to re-use again.
	public final void reset() {
		super.reset();
		stateA = 1732584193;
		stateB = -271733879;
		stateC = -1732584194;
		stateD = 271733878;
		xBufferOffset = 0;
		for (int i = 0; i != xBuffer.length; i++) {
			xBuffer[i] = 0;
		}
	}

	// Bit rotation and the four MD5 auxiliary functions.
	private final int rotateLeft(int value, int numberOfBits) {
		return (value << numberOfBits) | (value >>> (32 - numberOfBits));
	}

	private final int funcF(int x, int y, int z) {
		return (x & y) | ((~x) & z);
	}

	private final int funcG(int x, int y, int z) {
		return (x & z) | (y & (~z));
	}

	private final int funcH(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private final int funcI(int x, int y, int z) {
		return y ^ (x | (~z));
	}

	protected final void outputDigest() {
		// Save the values used for each stage.
		int aVal = stateA;
		int bVal = stateB;
		int cVal = stateC;
		int dVal = stateD;
		// Round 1 - F cycle, sixteen times.
		aVal = rotateLeft(aVal + funcF(bVal, cVal, dVal) + xBuffer[0] - 680876936, 7) + bVal; // 1
		dVal = rotateLeft(dVal + funcF(aVal, bVal, cVal) + xBuffer[1] - 389564586, 12) + aVal; // 2
		cVal = rotateLeft(cVal + funcF(dVal, aVal, bVal) + xBuffer[2] + 606105819, 17) + dVal; // 3
		bVal = rotateLeft(bVal + funcF(cVal, dVal, aVal) + xBuffer[3] - 1044525330, 22) + cVal; // 4
		aVal = rotateLeft(aVal + funcF(bVal, cVal, dVal) + xBuffer[4] - 176418897, 7) + bVal; // 5
		dVal = rotateLeft(dVal + funcF(aVal, bVal, cVal) + xBuffer[5] + 1200080426, 12) + aVal; // 6
		cVal = rotateLeft(cVal + funcF(dVal, aVal, bVal) + xBuffer[6] - 1473231341, 17) + dVal; // 7
		bVal = rotateLeft(bVal + funcF(cVal, dVal, aVal) + xBuffer[7] - 45705983, 22) + cVal; // 8
		aVal = rotateLeft(aVal + funcF(bVal, cVal, dVal) + xBuffer[8] + 1770035416, 7) + bVal; // 9
		dVal = rotateLeft(dVal + funcF(aVal, bVal, cVal) + xBuffer[9] - 1958414417, 12) + aVal; // 10
		cVal = rotateLeft(cVal + funcF(dVal, aVal, bVal) + xBuffer[10] - 42063, 17) + dVal; // 11
		bVal = rotateLeft(bVal + funcF(cVal, dVal, aVal) + xBuffer[11] - 1990404162, 22) + cVal; // 12
		aVal = rotateLeft(aVal + funcF(bVal, cVal, dVal) + xBuffer[12] + 1804603682, 7) + bVal; // 13
		dVal = rotateLeft(dVal + funcF(aVal, bVal, cVal) + xBuffer[13] - 40341101, 12) + aVal; // 14
		cVal = rotateLeft(cVal + funcF(dVal, aVal, bVal) + xBuffer[14] - 1502002290, 17) + dVal; // 15
		bVal = rotateLeft(bVal + funcF(cVal, dVal, aVal) + xBuffer[15] + 1236535329, 22) + cVal; // 16
		// Round 2 - G cycle, sixteen times.
		aVal = rotateLeft(aVal + funcG(bVal, cVal, dVal) + xBuffer[1] - 165796510, 5) + bVal; // 17
		dVal = rotateLeft(dVal + funcG(aVal, bVal, cVal) + xBuffer[6] - 1069501632, 9) + aVal; // 18
		cVal = rotateLeft(cVal + funcG(dVal, aVal, bVal) + xBuffer[11] + 643717713, 14) + dVal; // 19
		bVal = rotateLeft(bVal + funcG(cVal, dVal, aVal) + xBuffer[0] - 373897302, 20) + cVal; // 20
		aVal = rotateLeft(aVal + funcG(bVal, cVal, dVal) + xBuffer[5] - 701558691, 5) + bVal; // 21
		dVal = rotateLeft(dVal + funcG(aVal, bVal, cVal) + xBuffer[10] + 38016083, 9) + aVal; // 22
		cVal = rotateLeft(cVal + funcG(dVal, aVal, bVal) + xBuffer[15] - 660478335, 14) + dVal; // 23
		bVal = rotateLeft(bVal + funcG(cVal, dVal, aVal) + xBuffer[4] - 405537848, 20) + cVal; // 24
		aVal = rotateLeft(aVal + funcG(bVal, cVal, dVal) + xBuffer[9] + 568446438, 5) + bVal; // 25
		dVal = rotateLeft(dVal + funcG(aVal, bVal, cVal) + xBuffer[14] - 1019803690, 9) + aVal; // 26
		cVal = rotateLeft(cVal + funcG(dVal, aVal, bVal) + xBuffer[3] - 187363961, 14) + dVal; // 27
		bVal = rotateLeft(bVal + funcG(cVal, dVal, aVal) + xBuffer[8] + 1163531501, 20) + cVal; // 28
		aVal = rotateLeft(aVal + funcG(bVal, cVal, dVal) + xBuffer[13] - 1444681467, 5) + bVal; // 29
		dVal = rotateLeft(dVal + funcG(aVal, bVal, cVal) + xBuffer[2] - 51403784, 9) + aVal; // 30
		cVal = rotateLeft(cVal + funcG(dVal, aVal, bVal) + xBuffer[7] + 1735328473, 14) + dVal; // 31
		bVal = rotateLeft(bVal + funcG(cVal, dVal, aVal) + xBuffer[12] - 1926607734, 20) + cVal; // 32
		// Round 3 - H cycle, sixteen times.
		aVal = rotateLeft(aVal + funcH(bVal, cVal, dVal) + xBuffer[5] - 378558, 4) + bVal; // 33
		dVal = rotateLeft(dVal + funcH(aVal, bVal, cVal) + xBuffer[8] - 2022574463, 11) + aVal; // 34
		cVal = rotateLeft(cVal + funcH(dVal, aVal, bVal) + xBuffer[11] + 1839030562, 16) + dVal; // 35
		bVal = rotateLeft(bVal + funcH(cVal, dVal, aVal) + xBuffer[14] - 35309556, 23) + cVal; // 36
		aVal = rotateLeft(aVal + funcH(bVal, cVal, dVal) + xBuffer[1] - 1530992060, 4) + bVal; // 37
		dVal = rotateLeft(dVal + funcH(aVal, bVal, cVal) + xBuffer[4] + 1272893353, 11) + aVal; // 38
		cVal = rotateLeft(cVal + funcH(dVal, aVal, bVal) + xBuffer[7] - 155497632, 16) + dVal; // 39
		bVal = rotateLeft(bVal + funcH(cVal, dVal, aVal) + xBuffer[10] - 1094730640, 23) + cVal; // 40
		aVal = rotateLeft(aVal + funcH(bVal, cVal, dVal) + xBuffer[13] + 681279174, 4) + bVal; // 41
		dVal = rotateLeft(dVal + funcH(aVal, bVal, cVal) + xBuffer[0] - 358537222, 11) + aVal; // 42
		cVal = rotateLeft(cVal + funcH(dVal, aVal, bVal) + xBuffer[3] - 722521979, 16) + dVal; // 43
		bVal = rotateLeft(bVal + funcH(cVal, dVal, aVal) + xBuffer[6] + 76029189, 23) + cVal; // 44
		aVal = rotateLeft(aVal + funcH(bVal, cVal, dVal) + xBuffer[9] - 640364487, 4) + bVal; // 45
		dVal = rotateLeft(dVal + funcH(aVal, bVal, cVal) + xBuffer[12] - 421815835, 11) + aVal; // 46
		cVal = rotateLeft(cVal + funcH(dVal, aVal, bVal) + xBuffer[15] + 530742520, 16) + dVal; // 47
		bVal = rotateLeft(bVal + funcH(cVal, dVal, aVal) + xBuffer[2] - 995338651, 23) + cVal; // 48
		// Round 4 - I cycle, sixteen times.
		aVal = rotateLeft(aVal + funcI(bVal, cVal, dVal) + xBuffer[0] - 198630844, 6) + bVal; // 49
		dVal = rotateLeft(dVal + funcI(aVal, bVal, cVal) + xBuffer[7] + 1126891415, 10) + aVal; // 50
		cVal = rotateLeft(cVal + funcI(dVal, aVal, bVal) + xBuffer[14] - 1416354905, 15) + dVal; //51
		bVal = rotateLeft(bVal + funcI(cVal, dVal, aVal) + xBuffer[5] - 57434055, 21) + cVal; // 52
		aVal = rotateLeft(aVal + funcI(bVal, cVal, dVal) + xBuffer[12] + 1700485571, 6) + bVal; // 53
		dVal = rotateLeft(dVal + funcI(aVal, bVal, cVal) + xBuffer[3] - 1894986606, 10) + aVal; // 54
		cVal = rotateLeft(cVal + funcI(dVal, aVal, bVal) + xBuffer[10] - 1051523, 15) + dVal; // 55
		bVal = rotateLeft(bVal + funcI(cVal, dVal, aVal) + xBuffer[1] - 2054922799, 21) + cVal; // 56
		aVal = rotateLeft(aVal + funcI(bVal, cVal, dVal) + xBuffer[8] + 1873313359, 6) + bVal; // 57
		dVal = rotateLeft(dVal + funcI(aVal, bVal, cVal) + xBuffer[15] - 30611744, 10) + aVal; // 58
		cVal = rotateLeft(cVal + funcI(dVal, aVal, bVal) + xBuffer[6] - 1560198380, 15) + dVal; // 59
		bVal = rotateLeft(bVal + funcI(cVal, dVal, aVal) + xBuffer[13] + 1309151649, 21) + cVal; // 60
		aVal = rotateLeft(aVal + funcI(bVal, cVal, dVal) + xBuffer[4] - 145523070, 6) + bVal; // 61
		dVal = rotateLeft(dVal + funcI(aVal, bVal, cVal) + xBuffer[11] - 1120210379, 10) + aVal; // 62
		cVal = rotateLeft(cVal + funcI(dVal, aVal, bVal) + xBuffer[2] + 718787259, 15) + dVal; // 63
		bVal = rotateLeft(bVal + funcI(cVal, dVal, aVal) + xBuffer[9] - 343485551, 21) + cVal; // 64
		// Add the result of this block to the state values.
		stateA += aVal;
		stateB += bVal;
		stateC += cVal;
		stateD += dVal;
		// Clear the input buffer.
		xBufferOffset = 0;
		for (int i = 0; i != xBuffer.length; i++) {
			xBuffer[i] = 0;
		}
	}

}
