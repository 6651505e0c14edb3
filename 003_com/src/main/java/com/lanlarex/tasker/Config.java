/*
 * Creates the tasker directories under /flash at startup and reads the ASCII command settings from
 * the registry. Each getter builds its key under a per-application root and passes a default value
 * with it. Config.init must run before the TCP server and the serial client are created, since
 * both read their settings through these getters.
 */
package com.lanlarex.tasker;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.system.RegistryHelper;

import java.io.File;

public class Config {
	/**
	 * Prefix for every registry key read here, so the port key becomes "AppData/<app
	 * name>/AsciiCommandServerPort".
	 */
	private static final String APPDATA_ROOT = "AppData/" + Application.getAppName();

	public static final File TaskerDirectory = new File("/flash/tasker/");
	public static final File TaskerLoggingDirectory = new File("/flash/tasker/logging/");
	public static final File TaskerWorkspacesDirectory = new File("/flash/tasker/workspaces/");

	/**
	 * Creates the directories first and then calls each getter; the values the getters return are
	 * discarded here.
	 */
	static void init(){
		initializeDirectoryStructure();

		// read each registry setting once at startup
		getAsciiCommandServerPort();
		getAsciiCommandSerialPort();
		getAsciiCommandSerialPortSettings();
	}

	/**
	 * Runs parent before children because mkdir creates only one level, so /flash/tasker must
	 * exist before logging/ and workspaces/ can be made inside it.
	 */
	private static void initializeDirectoryStructure(){
		if( !TaskerDirectory.exists() ){
			AppLog.info("create " + TaskerDirectory.getPath());
			TaskerDirectory.mkdir();
		}

		if( !TaskerLoggingDirectory.exists() ){
			AppLog.info("create " + TaskerLoggingDirectory.getPath());
			TaskerLoggingDirectory.mkdir();
		}

		if( !TaskerWorkspacesDirectory.exists() ){
			AppLog.info("create " + TaskerWorkspacesDirectory.getPath());
			TaskerWorkspacesDirectory.mkdir();
		}
	}

	public static int getAsciiCommandServerPort(){
		// Listening port for TaskerAsciiCommandServer, with 9210 passed as the default.
		return RegistryHelper.getRegistryKey(String.format("%s/AsciiCommandServerPort", APPDATA_ROOT), 9210);
	}

	static String getAsciiCommandSerialPort(){
		// The default "none" matches none of the names TaskerAsciiCommandSerialClient accepts, so
		// no serial client starts unless this key is set.
		return RegistryHelper.getRegistryKey(String.format("%s/AsciiCommandSerialPort", APPDATA_ROOT), "none");
	}

	static String[] getAsciiCommandSerialPortSettings(){
		// Comma-separated values that TaskerAsciiCommandSerialClient parses as exactly four
		// integers and passes in order to setSerialPortParams.
		return RegistryHelper.getRegistryKeys(String.format("%s/AsciiCommandSerialPortSettings", APPDATA_ROOT), "9600,8,1,0");
	}
}
