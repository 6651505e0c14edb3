package com.lanlarex.tasker.web.handlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.tasker.ConfigurationFileMonitor;

import java.util.Json;

/**
 * A workspace file has been removed: the workspace directory is scanned again right away, which
 * stops the workspaces that are gone.
 */
public class WorkspaceRemovedHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(final Json commandJson) {
        System.out.println("commandJson: "+commandJson);
        ConfigurationFileMonitor.forceReload();
    }
}
