package com.lanlarex.tasker.webhandlers;

public class SignalsLoadedMessage extends TaskerApplicationMsg
{
	/**
	 * LoadTime is reported in seconds, not milliseconds.
	 */
	public SignalsLoadedMessage(double seconds) 
	{
		super("signals.loaded");
		super.put("LoadTime", seconds);
	}
}
