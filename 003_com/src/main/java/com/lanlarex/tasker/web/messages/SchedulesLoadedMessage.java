/*
 * Reports the schedule load time in seconds under the "LoadTime" key.
 */
package com.lanlarex.tasker.web.messages;

public class SchedulesLoadedMessage extends TaskerApplicationMessage
{
	public SchedulesLoadedMessage(double seconds) 
	{
		super("schedules.loaded");
		super.put("LoadTime", seconds);
	}
}
