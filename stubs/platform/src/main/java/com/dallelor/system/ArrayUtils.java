/*
 * Stand-in for the device OS: big-endian reads and writes in byte arrays.
 */
package com.dallelor.system;

public class ArrayUtils {
	private ArrayUtils() {
	}

	public static short getShort(byte[] bytes, int offset) {
		return (short) (((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF));
	}

	public static void setShort(byte[] bytes, int offset, short value) {
		bytes[offset] = (byte) (value >> 8);
		bytes[offset + 1] = (byte) value;
	}

	public static int getInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
				| ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
	}

	public static int swapEndian(int value) {
		return Integer.reverseBytes(value);
	}
}
