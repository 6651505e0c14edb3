/*
 * Looks up a task by the "TaskName" field of a command and runs it on its own daemon thread, so
 * the listener returns at once. Status messages are posted before and after the run. Any failure
 * inside the thread is logged and posted as an error message.
 */
package com.lanlarex.tasker.web.handlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.lanlarex.tasker.web.messages.StatusUpdateMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class TaskExecuteHandler implements MessagePumpAppMessageListener
{
	@Override
	public void applicationMessageReceived(Json commandJson) 
	{
		System.out.println("commandJson: " + commandJson);
		Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            	String taskName = "unknown";
				try 
				{
					taskName = commandJson.getString("TaskName");
					Task task = TaskCollection.GLOBAL.getByTaskName(taskName);
					// An unknown name posts no message at all.
					if (null != task) // Unknown task names are ignored
					{
						StatusUpdateMessage m = new StatusUpdateMessage(String.format("Executing %s", taskName));
						MessagePumpEngine.postMessage(m.build());
						task.execute();
						m = new StatusUpdateMessage(String.format("%s Successfully Executed", taskName));
						MessagePumpEngine.postMessage(m.build());
					}
				} 
				catch (Throwable ex) 
				{
					AppLog.error(ex);
					ErrorMessage m = new ErrorMessage(ex);
					MessagePumpEngine.postMessage(m.build());
				}
            }
        });
        // Reads "TaskName" again on the calling thread, outside the try block, before the worker
        // starts.
        thread.setName("Executing " + commandJson.getString("TaskName"));
        // A daemon thread does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();
	}
}
