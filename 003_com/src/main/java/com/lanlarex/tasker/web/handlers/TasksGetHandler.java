package com.lanlarex.tasker.webhandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;

import java.util.Json;

/**
 * Replies with the current list of task names; the request payload is not used.
 */
public class TasksGetHandler implements MessagePumpAppMessageListener
{
	@Override
	public void applicationMessageReceived(Json commandJson)
	{
		System.out.println("commandJson: " + commandJson);
		TasksListResponseMessage m = new TasksListResponseMessage();
		MessagePumpEngine.postMessage(m.build());
	}
}
