/*
 * Carries a free-text progress line under "StatusMessage", as posted around task runs.
 */
package com.lanlarex.tasker.web.messages;

public class StatusUpdateMessage extends TaskerApplicationMessage
{
	public StatusUpdateMessage(String statusMessage) 
	{
		super("status.update");
		super.put("StatusMessage", statusMessage);
	}
}
