package com.lanlarex.scripting.objects;

/**
 * arrayutils.getint(bytes, position, swapEndian): an int read from a byte array.
 */
public class ArrayUtilsObject extends BuiltinObject {
	public ArrayUtilsObject() {
		super("array");
	}
}
