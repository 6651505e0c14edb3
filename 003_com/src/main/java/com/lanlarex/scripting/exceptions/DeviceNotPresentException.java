package com.lanlarex.scripting.exceptions;

/**
 * Thrown while a script runs when a device it reads (a module channel, a probe, a sensor) gives
 * no value.
 */
public class DeviceNotPresentException extends RuntimeException {
	public DeviceNotPresentException(String message) {
		super(message);
	}
}
