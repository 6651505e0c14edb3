package com.lanlarex.taskerjson;

import com.dallelor.comm.AUXSerialPort;
import com.dallelor.comm.COMSerialPort;
import com.dallelor.comm.SerialPort;
import com.dallelor.janoslib.io.AppLog;

import java.io.InputStream;

public class SnapAsciiCommandSerialClient {

	// init AUX and COM serial ports
	public static void init() {

		// define a serial port
		String serialPortName = Config.getAsciiCommandSerialPort();
		System.out.println("serial port name: " + serialPortName);
		SerialPort serialPort = null;

		// create the serial port
		if ("aux".equalsIgnoreCase(serialPortName)) {
			serialPort = new AUXSerialPort();
		} else if ("com".equalsIgnoreCase(serialPortName) || "rs232".equalsIgnoreCase(serialPortName)) {
			serialPort = new COMSerialPort();
		}
		System.out.println("serial port: " + serialPort);

		// if serial port successfully set
		if (null != serialPort) {

			// open the serial port
			try { serialPort.open(); } catch (Exception ex) { AppLog.error("error opening serial port: " + serialPortName, ex); }

			// define serial port params
			final String[] serialPortSettings = Config.getAsciiCommandSerialPortSettings();
			try {
				// set the serial port params
				if (4 != serialPortSettings.length) { throw new RuntimeException("incorrect number of serial port parameters"); }
				serialPort.setSerialPortParams(Integer.parseInt(serialPortSettings[0]), Integer.parseInt(serialPortSettings[1]), Integer.parseInt(serialPortSettings[2]), Integer.parseInt(serialPortSettings[3]));
			} catch (Exception ex) {
				AppLog.error("error setting serial params: " + serialPortSettings, ex);
			}

			// create the ascii command client
			try {
				
				// start the ascii command client
				AppLog.info("init snap ascii serial client on " + serialPortName + " port");
				InputStream inputStream = serialPort.getInputStream();
				SnapAsciiCommandClient asciiCommandClient = new SnapAsciiCommandClient(serialPortName, inputStream);
				asciiCommandClient.start();

			} catch (Exception ex) {
				AppLog.error("error starting serial port ascii command client: " + serialPortName, ex);
			}
		}
	}

}
