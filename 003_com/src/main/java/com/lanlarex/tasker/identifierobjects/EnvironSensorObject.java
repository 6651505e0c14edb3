/*
 * Checks that a channel and a field name were set, then passes both to EnvironSensor.read
 * unchanged. The channel is not shifted to zero-based, unlike in DinDeviceObject.
 */
package com.lanlarex.tasker.identifierobjects;

import com.lanlarex.janoslib.externalmodules.EnvironSensor;

class EnvironSensorObject extends IdentifierObject {
	public EnvironSensorObject(String identifierName) {
		super(identifierName);
	}
	
	@Override
	public Object evaluate() {
		if(-1 == _channel) {
			throw new RuntimeException("Environmental Sensor channel expected");
		}
		
		if(null == _fieldName) {
			throw new RuntimeException("Environmental Sensor field name expected");
		}
		
		return EnvironSensor.read(_channel, _fieldName);
	}
}
