/*
 * Reads the "Channel" parameter and sets that output relay to false, the counterpart of
 * CloseRelayMethod.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class OpenRelayMethod extends Action {
    private int _channel;

    public OpenRelayMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int channel = getIntParam("Channel");

            // The relay call gets channel - 1, so Channel 1 is passed as 0; only an IOException is
            // wrapped with a message.
            JANOS.setOutputRelay(channel - 1, false);
        }
        catch(IOException ex) {
            throw new IOException("Error opening channel").initCause(ex);
        }
    }
}
