/*
 * Answers any incoming command by posting the current task names. The command's JSON is only
 * printed and is never read for parameters.
 */
package com.lanlarex.tasker.web.handlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.web.messages.TasksListResponseMessage;

import java.util.Json;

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
