package com.lanlarex.janoslib.messagepump;

/**
 * Names of the system message types these applications use.
 */
public class SystemMsgTypes {

	public static String getMessageNameByType(int type) {
		switch (type) {
			case 1510: return "Snap";
			case 1600: return "MQTT";
			case 2010: return "Tasker";
			default: return "unknown";
		}
	}
}
