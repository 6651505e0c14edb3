package com.lanlarex.tasker.webhandlers;

public class LoggersLoadedMessage extends TaskerApplicationMsg
{
	/**
	 * LoadTime is reported in seconds, not milliseconds.
	 */
	public LoggersLoadedMessage(double seconds) 
	{
		super("loggers.loaded");
		super.put("LoadTime", seconds);
	}
}
