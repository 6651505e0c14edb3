package com.lanlarex.tasker.webhandlers;

/**
 * LoadTime is reported in seconds, not milliseconds.
 */
public class TasksLoadedMessage extends TaskerApplicationMsg
{
	public TasksLoadedMessage(double seconds) 
	{
		super("tasks.loaded");
		super.put("LoadTime", seconds);
	}
}
