package com.lanlarex.tasker.webhandlers;

public class DevicesLoadedMessage extends TaskerApplicationMsg
{
	/**
	 * LoadTime is reported in seconds, not milliseconds.
	 */
	public DevicesLoadedMessage(double seconds) 
	{
		super("devices.loaded");
		super.put("LoadTime", seconds);
	}
}
