package com.lanlarex.taskerjson;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.system.RegistryHelper;

import java.io.File;

public class Config {

	private static final String APPDATA_ROOT = "AppData/" + Application.getAppName();
	public static final File SNAP_DIRECTORY = new File("/flash/snap");
	public static final File CONFIG_DIRECTORY = new File(String.format("%s/config", SNAP_DIRECTORY.getPath()));
	public static final File SNAPS_DIRECTORY = new File(String.format("%s/snaps", SNAP_DIRECTORY.getPath()));

	static void init() {
		Config.initializeDirectoryStructure();
		Config.getAsciiCommandServerPort();
		Config.getAsciiCommandSerialPort();
		Config.getAsciiCommandSerialPortSettings();
	}

	// make sure the file structure exists
	private static void initializeDirectoryStructure() {
		AppLog.info("initialize directory structure");
		if (!SNAP_DIRECTORY.exists()) { SNAP_DIRECTORY.mkdir(); }
		if (!CONFIG_DIRECTORY.exists()) { CONFIG_DIRECTORY.mkdir(); }
		if (!SNAPS_DIRECTORY.exists()) { SNAPS_DIRECTORY.mkdir(); }
	}

	// get the port number for the ascii command server
	public static int getAsciiCommandServerPort() {
		return RegistryHelper.getRegistryKey(String.format("%s/AsciiCommandServerPort", APPDATA_ROOT), 9210);
	}

	// get the serial port name for the ascii command client
	static String getAsciiCommandSerialPort() {
		return RegistryHelper.getRegistryKey(String.format("%s/AsciiCommandSerialPort", APPDATA_ROOT), "none");
	}

	// get the serial port settings for the ascii command client
	static String[] getAsciiCommandSerialPortSettings() {
		return RegistryHelper.getRegistryKeys(String.format("%s/AsciiCommandSerialPortSettings", APPDATA_ROOT), "9600,8,1,0");
	}

}
