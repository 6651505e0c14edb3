package com.lanlarex.tasker.webhandlers;

public class SchedulesLoadedMessage extends TaskerApplicationMsg
{
	/**
	 * LoadTime is reported in seconds, not milliseconds.
	 */
	public SchedulesLoadedMessage(double seconds) 
	{
		super("schedules.loaded");
		super.put("LoadTime", seconds);
	}
}
