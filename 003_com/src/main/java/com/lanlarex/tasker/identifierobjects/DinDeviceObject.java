/*
 * Reads one field of a digital input channel through JANOS: state, counter or usagemeter, matched
 * ignoring case. Both a channel and a field name must have been set, or evaluate throws.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.system.JANOS;

public class DinDeviceObject extends IdentifierObject {
	public DinDeviceObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if(-1 == _channel) {
			throw new RuntimeException("DIN channel expected");
		}
		
		if(null == _fieldName) {
			throw new RuntimeException("DIN field name expected");
		}
		
		if("state".equalsIgnoreCase(_fieldName)) {
			// Channels are one-based here, while JANOS counts from zero: channel 3 shifts the
			// state bits right by 2 and masks bit 0, giving 0 or 1.
			return (JANOS.getInputStates() >> (_channel - 1)) & 1;
		}
		else if("counter".equalsIgnoreCase(_fieldName)) {
			return JANOS.getInputCounter(_channel - 1);
		}
		else if("usagemeter".equalsIgnoreCase(_fieldName)) {
			return JANOS.getUsageMeter(_channel - 1);
		}
		else {
			throw new RuntimeException("DIN unknown field name: " + _fieldName);	
		}
	}
}
