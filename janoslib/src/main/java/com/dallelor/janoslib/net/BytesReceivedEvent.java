/*
 * Bytes read from a connection: the received bytes are bytes[offset] to bytes[offset + length - 1].
 * The array is the reader's own buffer and is reused by the next read, so a listener that keeps
 * the bytes must copy them.
 */
package com.dallelor.janoslib.net;

import java.util.EventObject;

public class BytesReceivedEvent extends EventObject {
	private final byte[] _bytes;
	private final int _offset;
	private final int _length;

	public BytesReceivedEvent(Object source, byte[] bytes, int offset, int length) {
		super(source);
		_bytes = bytes;
		_offset = offset;
		_length = length;
	}

	public byte[] getBytes() {
		return _bytes;
	}

	public int getOffset() {
		return _offset;
	}

	public int getLength() {
		return _length;
	}
}
