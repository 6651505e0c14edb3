/*
 * Pulses a single channel by turning its 1-based Channel number into a one-bit mask. It then calls
 * JANOS.setOutputPulsed with that mask, a state mask chosen from State, and Duration.
 */
package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class PulseRelayMethod extends Action {

    public PulseRelayMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {

        try {
            
            int channel = getIntParam("Channel");
            String stateString = getStringParam("State");
            int duration = getIntParam("Duration");

            // The match ignores case, and equalsIgnoreCase returns false for null, so any value
            // other than HIGH pulses low.
            if ("HIGH".equalsIgnoreCase(stateString)) {
                // Channel 3 gives 1 << 2 = 4. HIGH sends state mask 4 with channel mask 4, while
                // the other branch sends state mask 0 with the same channel mask.
                JANOS.setOutputPulsed(1 << (channel - 1), 1 << (channel - 1), duration);
            } else {
                JANOS.setOutputPulsed(0, 1 << (channel - 1), duration);
            }

        } catch (IOException ex) {
            throw new IOException("Error pulsing channel").initCause(ex);
        }
    }

}
