/*
 * Checks that a channel and field name are set, then hands the temperature probe read for them to
 * TempProbe.
 */
package com.lanlarex.tasker.identifierobjects;

import com.lanlarex.janoslib.externalmodules.TempProbe;

class TempProbeObject extends IdentifierObject {

	public TempProbeObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (-1 == _channel)
			throw new RuntimeException("Temp Probe channel expected");
		if (null == _fieldName)
			throw new RuntimeException("Temp Probe field name expected");

		return TempProbe.read(_channel, _fieldName);
	}
}
