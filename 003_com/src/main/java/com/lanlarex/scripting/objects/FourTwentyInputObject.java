package com.lanlarex.scripting.objects;

/**
 * iin[channel].field: a channel of a 4-20 mA input module.
 */
public class FourTwentyInputObject extends BuiltinObject {
	public FourTwentyInputObject() {
		super("iin");
	}
}
