package com.lanlarex.tasker.web.handlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.lanlarex.tasker.web.messages.StatusUpdateMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

/**
 * Runs the task named by "TaskName" and posts status or error messages about it.
 */
public class WorkspaceRemovedHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(final Json commandJson) {
        System.out.println("commandJson: "+commandJson);
        // The task runs on its own thread so that this callback returns right away.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String taskName = "unknown";
                try {

                    taskName = commandJson.getString("TaskName");
                    Task task = TaskCollection.GLOBAL.getByTaskName(taskName);
                    // An unknown task name posts nothing: no status and no error.
                    if(null != task) {
                        StatusUpdateMessage message = new StatusUpdateMessage(String.format("Executing %s", taskName));
                        MessagePumpEngine.postMessage(message.build());

                        task.execute();

                        message = new StatusUpdateMessage(String.format("%s Successfully Executed", taskName));
                        MessagePumpEngine.postMessage(message.build());
                    }
                } catch (Throwable ex) {
                    // Any Throwable from the task is logged and sent to clients, so failures are
                    // not lost when the thread ends.
                    AppLog.error(ex);
                    ErrorMessage message = new ErrorMessage(ex);
                    MessagePumpEngine.postMessage(message.build());
                }
            }
        });
        thread.setName("Executing "+commandJson.getString("TaskName"));
        // As a daemon, a long-running task does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }
}
