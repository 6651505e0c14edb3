/*
 * Reports the logger load time in seconds under "LoadTime".
 */
package com.lanlarex.tasker.web.messages;

public class LoggersLoadedMessage extends TaskerApplicationMessage
{
	public LoggersLoadedMessage(double seconds) 
	{
		super("loggers.loaded");
		super.put("LoadTime", seconds);
	}
}
