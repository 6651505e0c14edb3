/*
 * Reads the "Channel" parameter and sets that output relay to true.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class CloseRelayMethod extends Action{
    public CloseRelayMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int channel = getIntParam("Channel");
            // The relay call gets channel - 1, so a Channel of 1 is passed as 0; only an
            // IOException is wrapped, and other exceptions propagate unchanged.
            JANOS.setOutputRelay(channel - 1, true);
        }
        catch(IOException ex) {
            throw new IOException("Error closing channel").initCause(ex);
        }
    }
}
