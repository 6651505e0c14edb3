package com.lanlarex.tasker.webhandlers;

import com.lanlarex.janoslib.messagepump.ApplicationSystemMsg;

/**
 * Base class for all outgoing tasker messages; messageString names the message type, e.g.
 * "tasks.list".
 */
public class TaskerApplicationMsg extends ApplicationSystemMsg
{
	protected TaskerApplicationMsg(String messageString) 
	{
		super(2010, messageString);
	}
}
