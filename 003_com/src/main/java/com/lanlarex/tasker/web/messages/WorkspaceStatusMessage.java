/*
 * Builds the "workspace.status" application message and stores the given workspace name under
 * "WorkspaceName".
 */
package com.lanlarex.tasker.web.messages;

public class WorkspaceStatusMessage extends TaskerApplicationMessage {
    /**
     * "workspace.status" message for one workspace file.
     */
    public WorkspaceStatusMessage(String workspaceName) {
        super("workspace.status");
        this.put("WorkspaceName",workspaceName);
    }
}
