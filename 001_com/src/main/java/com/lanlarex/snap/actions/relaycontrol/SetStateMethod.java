/*
 * Drives one relay to the level named by State. HIGH, in any letter case, sets index Channel - 1
 * true; any other value, including null, sets it false.
 */
package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SetStateMethod extends Action {

    public SetStateMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {

        try {
            
            int channel = getIntParam("Channel");
            String stateString = getStringParam("State");

            // For example, Channel 2 with State high sets index 1 true.
            if ("HIGH".equalsIgnoreCase(stateString)) {
                JANOS.setOutputRelay(channel - 1, true);
            } else {
                JANOS.setOutputRelay(channel - 1, false);
            }

        } catch (IOException ex) {
            throw new IOException("Error closing channel").initCause(ex);
        }
    }

}
