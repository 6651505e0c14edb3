/*
 * Reports the device load time in seconds under "LoadTime".
 */
package com.lanlarex.tasker.web.messages;

public class DevicesLoadedMessage extends TaskerApplicationMessage
{
	public DevicesLoadedMessage(double seconds) 
	{
		super("devices.loaded");
		super.put("LoadTime", seconds);
	}
}
