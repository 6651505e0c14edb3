package com.lanlarex.scripting.objects;

/**
 * string.format(pattern, text) and string.formatdecimal(number[, pattern]).
 */
public class StringObject extends BuiltinObject {
	public StringObject() {
		super("string");
	}
}
