package com.lanlarex.scripting.objects;

/**
 * temp[channel].field: a temperature probe.
 */
public class TempProbeObject extends BuiltinObject {
	public TempProbeObject() {
		super("temp");
	}
}
