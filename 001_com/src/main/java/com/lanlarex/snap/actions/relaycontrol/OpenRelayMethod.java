/*
 * Opens one output relay, the counterpart of CloseRelayMethod. It reads the 1-based Channel when
 * executed and sets that relay false through JANOS.
 */
package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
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

            // Channel 4 becomes index 3. Only IOException is wrapped here; any other failure
            // propagates unchanged.
            JANOS.setOutputRelay(channel - 1, false);

        } catch (IOException ex) {
            throw new IOException("Error opening channel").initCause(ex);
        }
    }

}
