/*
 * Reports that a workspace's tasks finished loading, with the load time in seconds.
 */
package com.lanlarex.tasker.web.messages;

public class TasksLoadedMessage extends TaskerApplicationMessage {
    public TasksLoadedMessage(String workspaceName,double seconds) {
        super("tasks.loaded");
        this.put("WorkspaceName",workspaceName);
        this.put("LoadTime",seconds);
    }
}
