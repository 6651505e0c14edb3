/*
 * Reports the signal load time in seconds under "LoadTime".
 */
package com.lanlarex.tasker.web.messages;

public class SignalsLoadedMessage extends TaskerApplicationMessage
{
	public SignalsLoadedMessage(double seconds) 
	{
		super("signals.loaded");
		super.put("LoadTime", seconds);
	}
}
