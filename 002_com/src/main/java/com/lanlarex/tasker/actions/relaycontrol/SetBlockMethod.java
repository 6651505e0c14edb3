/*
 * Sets several outputs at once by passing the integer "StateMask" and "ChannelMask" parameters
 * unchanged to JANOS.setOutputStates.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SetBlockMethod extends Action{
    public SetBlockMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int stateMask = getIntParam("StateMask");
            int channelMask = getIntParam("ChannelMask");
            // The masks skip the channel - 1 adjustment of the single-relay actions; in
            // PulseRelayMethod's numbering, bits 1 and 2 of ChannelMask 6 (binary 110) match
            // channels 2 and 3.
            JANOS.setOutputStates(stateMask, channelMask);
        }
        catch(IOException ex) {
            throw new IOException("Error setting block").initCause(ex);
        }
    }
}
