/*
 * Pulses one channel by turning it into a one-bit mask and calling setOutputPulsed with the given
 * duration.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class PulseRelayMethod extends Action{
    public PulseRelayMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int channel = getIntParam("Channel");
            String stateString = getStringParam("State");
            int duration = getIntParam("Duration");
            // Any State other than HIGH in any letter case, including null, takes the low branch.
            // For Channel 3 the mask is 1 << 2 = 4, giving (4, 4, duration) for HIGH and (0, 4,
            // duration) otherwise.
            if ("HIGH".equalsIgnoreCase(stateString)) {
                JANOS.setOutputPulsed(1 << (channel-1), 1 << (channel-1), duration);
            }
            else {
                JANOS.setOutputPulsed(0, 1 << (channel-1), duration);
            }
        }
        catch(IOException ex) {
            throw new IOException("Error pulsing channel").initCause(ex);
        }
    }
}
