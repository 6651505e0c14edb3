/*
 * Stand-in for the device OS: the COM serial port (see SerialPort).
 */
package com.dallelor.comm;

public class COMSerialPort extends SerialPort {
	public COMSerialPort() {
		super("COM", 9301);
	}
}
