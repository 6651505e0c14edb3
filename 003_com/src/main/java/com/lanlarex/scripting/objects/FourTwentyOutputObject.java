package com.lanlarex.scripting.objects;

/**
 * iout[channel].field: a channel of a 4-20 mA output module.
 */
public class FourTwentyOutputObject extends BuiltinObject {
	public FourTwentyOutputObject() {
		super("iout");
	}
}
