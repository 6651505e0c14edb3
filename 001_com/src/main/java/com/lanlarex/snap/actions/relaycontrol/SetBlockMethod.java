/*
 * Sets several outputs at once by passing the StateMask and ChannelMask parameters straight to
 * JANOS.setOutputStates. An IOException is rewrapped with its cause.
 */
package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SetBlockMethod extends Action {

    public SetBlockMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int stateMask = getIntParam("StateMask");
            // In the layout PulseRelayMethod uses, bit 0 stands for channel 1, so selecting
            // channels 1 and 3 gives ChannelMask 5.
            int channelMask = getIntParam("ChannelMask");

            JANOS.setOutputStates(stateMask, channelMask);

        } catch (IOException ex) {
            throw new IOException("Error setting block").initCause(ex);
        }
    }

}
