/*
 * Reads "StateMask", "ChannelMask" and "Duration" as integers and passes all three unchanged to
 * JANOS.setOutputPulsed. PulseRelayMethod builds the same kind of call for a single channel.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class PulseBlockMethod extends Action{
    public PulseBlockMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int stateMask = getIntParam("StateMask");
            int channelMask = getIntParam("ChannelMask");
            int duration = getIntParam("Duration");
            // Unlike the single-channel actions, no channel - 1 adjustment applies here, and the
            // masks are used exactly as given.
            JANOS.setOutputPulsed(stateMask, channelMask, duration);
        }
        catch(IOException ex) {
            throw new IOException("Error pulsing block").initCause(ex);
        }
    }
}
