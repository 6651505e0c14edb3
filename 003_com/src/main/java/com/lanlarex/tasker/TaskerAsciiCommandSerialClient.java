/*
 * Starts an ASCII command client on a serial port when one is configured. The configured name
 * selects the port case-insensitively: "aux" gives AUXSerialPort, and "com" or "rs232" gives
 * COMSerialPort. Any other name, including the default "none", leaves the port null and nothing
 * starts. Otherwise the port is opened and its parameters are set, and then its streams go to a
 * TaskerAsciiCommandClient.
 */
package com.lanlarex.tasker;

import com.dallelor.comm.AUXSerialPort;
import com.dallelor.comm.COMSerialPort;
import com.dallelor.comm.SerialPort;
import com.dallelor.janoslib.io.AppLog;

import java.io.InputStream;
import java.io.OutputStream;

public class TaskerAsciiCommandSerialClient {
	public static void init(){
		final String serialPortName = Config.getAsciiCommandSerialPort();
		System.out.println("serial port name: " + serialPortName);

		SerialPort serialPort = null;
		if( "aux".equalsIgnoreCase(serialPortName) ){
			serialPort = new AUXSerialPort();
		 }else if( "com".equalsIgnoreCase(serialPortName) || "rs232".equalsIgnoreCase(serialPortName) ){
			serialPort = new COMSerialPort();
		}

		System.out.println("serial port: " + serialPort);
		if( null != serialPort ){
			// A failure to open is only logged; parameter setup and the client start are still
			// attempted.
			try{ serialPort.open(); }catch( Exception ex ){ AppLog.error("error opening serial port: " + serialPortName, ex); }		
			final String[] serialPortSettings = Config.getAsciiCommandSerialPortSettings();
			try{ 
				// The default "9600,8,1,0" parses to four integers. A different count, or a value
				// that is not an integer, is logged and the parameters are not set.
				if( 4 != serialPortSettings.length ){ throw new RuntimeException("incorrect number of serial port parameters"); }
				serialPort.setSerialPortParams(Integer.parseInt(serialPortSettings[0]), Integer.parseInt(serialPortSettings[1]), Integer.parseInt(serialPortSettings[2]), Integer.parseInt(serialPortSettings[3]));
			}catch( Exception ex ){
				AppLog.error("error setting serial params: " + serialPortSettings, ex);
			}

			try{
				AppLog.info("init snap ascii serial client on " + serialPortName + " port");
				InputStream inputStream = serialPort.getInputStream();
				OutputStream outputStream = serialPort.getOutputStream();
				// The port name serves as the client info shown in that client's log lines.
				TaskerAsciiCommandClient asciiCommandClient = new TaskerAsciiCommandClient(serialPortName, inputStream, outputStream);
				asciiCommandClient.start();
			}catch( Exception ex ){
				AppLog.error("error starting serial port ascii command client: " + serialPortName, ex);
			}
		}
    }
}
