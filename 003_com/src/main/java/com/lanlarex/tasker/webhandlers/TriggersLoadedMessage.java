package com.lanlarex.tasker.webhandlers;

/**
 * LoadTime is reported in seconds, not milliseconds.
 */
public class TriggersLoadedMessage extends TaskerApplicationMsg
{
	public TriggersLoadedMessage(double seconds) 
	{
		super("triggers.loaded");
		super.put("LoadTime", seconds);
	}
}
