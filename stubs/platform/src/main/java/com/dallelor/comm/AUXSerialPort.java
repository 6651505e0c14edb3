/*
 * Stand-in for the device OS: the AUX serial port (see SerialPort).
 */
package com.dallelor.comm;

public class AUXSerialPort extends SerialPort {
	public AUXSerialPort() {
		super("AUX", 9302);
	}
}
