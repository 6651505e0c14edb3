/*
 * Gives every subclass message the fixed code 2010 plus its own type string.
 */
package com.lanlarex.tasker.web.messages;

import com.lanlarex.janoslib.messagepump.ApplicationSystemMsg;

public class TaskerApplicationMessage extends ApplicationSystemMsg
{
	protected TaskerApplicationMessage(String messageString) 
	{
		super(2010, messageString);
	}
}
