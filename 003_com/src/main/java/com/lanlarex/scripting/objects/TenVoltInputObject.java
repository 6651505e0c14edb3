package com.lanlarex.scripting.objects;

/**
 * vin[channel].field: a channel of a 0-10 V input module.
 */
public class TenVoltInputObject extends BuiltinObject {
	public TenVoltInputObject() {
		super("vin");
	}
}
