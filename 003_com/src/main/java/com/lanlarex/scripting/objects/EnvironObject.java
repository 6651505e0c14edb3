package com.lanlarex.scripting.objects;

/**
 * env[channel].field: an environmental sensor.
 */
public class EnvironObject extends BuiltinObject {
	public EnvironObject() {
		super("env");
	}
}
