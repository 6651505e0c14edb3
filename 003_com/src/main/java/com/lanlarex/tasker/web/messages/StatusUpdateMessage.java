package com.lanlarex.tasker.webhandlers;

public class StatusUpdateMessage extends TaskerApplicationMsg
{
	public StatusUpdateMessage(String statusMessage) 
	{
		super("status.update");
		super.put("StatusMessage", statusMessage);
	}
}
