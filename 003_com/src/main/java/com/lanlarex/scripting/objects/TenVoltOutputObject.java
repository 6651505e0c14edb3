package com.lanlarex.scripting.objects;

/**
 * vout[channel].field: a channel of a 0-10 V output module.
 */
public class TenVoltOutputObject extends BuiltinObject {
	public TenVoltOutputObject() {
		super("vout");
	}
}
