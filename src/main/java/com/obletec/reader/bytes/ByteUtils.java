/*
 * Static helpers for byte order: reverse an array, swap adjacent byte pairs, read little-endian
 * bytes as an int, and widen an int to its unsigned long value.
 */
package com.obletec.reader.bytes;

import java.math.BigInteger;

public final class ByteUtils {

	/**
	 * Reverses the bytes and reads them as big-endian two's complement, e.g. {0x01, 0x00} gives 1.
	 * Beyond 4 bytes only the low 32 bits are kept, and an empty array throws
	 * NumberFormatException.
	 */
	public static final int bytesToInt(byte[] bytes) {
		byte[] newBytes = reverseBytes(bytes);
		BigInteger big = new BigInteger(newBytes);
		return big.intValue();
	}

	/**
	 * A negative value keeps only its low 32 bits, e.g. -1 becomes 4294967295.
	 */
	public static final long intToUnsignedLong(int value) {
		long result = value;

		if (value < 0) {
			result = result << 32;
			result = result >>> 32;
		}

		return result;
	}

	// Swaps each pair of bytes in place
	public static final byte[] swapBytePairs(byte[] bytes) {
		byte[] newBytes = null;

		if (bytes != null) {
			byte[] sourceBytes = bytes;
			// newBytes aliases the input, so the caller's array is changed and then returned; the
			// length must be even or the last pair reads past the end.
			newBytes = bytes;
			final int len = sourceBytes.length;

			for (int i = 0; i < len; i += 2) {
				final byte temp = sourceBytes[i];
				newBytes[i] = sourceBytes[i + 1];
				newBytes[i + 1] = temp;
			}
		}

		return newBytes;
	}

	/**
	 * Returns a new array, leaving the input as it was.
	 */
	public static final byte[] reverseBytes(byte[] bytes) {
		final int len = bytes.length;
		final byte[] newBytes = new byte[len];

		for (int i = 0; i < len; ++i) {
			newBytes[len - i - 1] = bytes[i];
		}

		return newBytes;
	}
}
