/*
 * Sets one relay from a "Channel" and a "State" parameter: HIGH, in any letter case, sets it true
 * as CloseRelayMethod does, and any other value sets it false as OpenRelayMethod does.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SetStateMethod extends Action{
    public SetStateMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
    try {
        int channel = getIntParam("Channel");
        String stateString = getStringParam("State");
        if ("HIGH".equalsIgnoreCase(stateString)) {
            // Both branches pass channel - 1, so Channel 1 becomes 0; only an IOException is
            // wrapped.
            JANOS.setOutputRelay(channel - 1, true);
        }
        else {
            JANOS.setOutputRelay(channel - 1, false);
        }
    }
    catch(IOException ex) {
        throw new IOException("Error closing channel").initCause(ex);
    }
    }
}
