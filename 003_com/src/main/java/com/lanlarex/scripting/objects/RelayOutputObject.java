package com.lanlarex.scripting.objects;

/**
 * rout[channel].state or .usagemeter: a relay output.
 */
public class RelayOutputObject extends BuiltinObject {
	public RelayOutputObject() {
		super("rout");
	}
}
