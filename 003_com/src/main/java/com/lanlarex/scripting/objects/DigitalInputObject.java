package com.lanlarex.scripting.objects;

/**
 * din[channel].state, .counter or .usagemeter: a digital input.
 */
public class DigitalInputObject extends BuiltinObject {
	public DigitalInputObject() {
		super("din");
	}
}
