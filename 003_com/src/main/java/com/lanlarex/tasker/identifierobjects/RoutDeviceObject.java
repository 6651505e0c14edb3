/*
 * Reports a relay output channel's state or usage meter, chosen by field name, and throws for
 * other names.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.system.JANOS;

class RoutDeviceObject extends IdentifierObject {

	public RoutDeviceObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (-1 == _channel)
			throw new RuntimeException("ROUT channel expected");
		if (null == _fieldName)
			throw new RuntimeException("ROUT field name expected");

		if ("state".equalsIgnoreCase(_fieldName)) {
			// Channels are one-based bits of the state mask, so channel 3 shifts right by 2 and
			// keeps the low bit, giving 0 or 1.
			return (JANOS.getOutputStates() >> (_channel - 1)) & 0x01;
		}

		if ("usagemeter".equalsIgnoreCase(_fieldName)) {
			// Usage meters list inputs first, so output channel 1 uses the input count as its
			// index.
			return JANOS.getUsageMeter(UnitConfig.getInputCount() + _channel - 1);
		}

		throw new RuntimeException("DinDevice unknown field name: " + _fieldName);
	}
}
