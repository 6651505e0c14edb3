/*
 * Pulses several outputs in one call. It passes StateMask, ChannelMask and Duration unchanged to
 * JANOS.setOutputPulsed, and all three are read each time the action executes.
 */
package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class PulseBlockMethod extends Action {

    public PulseBlockMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int stateMask = getIntParam("StateMask");
            int channelMask = getIntParam("ChannelMask");
            int duration = getIntParam("Duration");

            // In the bit layout that PulseRelayMethod builds, bit n-1 of ChannelMask selects
            // channel n, and the same bit of StateMask gives that channel's pulsed state.
            JANOS.setOutputPulsed(stateMask, channelMask, duration);

        } catch (IOException ex) {
            throw new IOException("Error pulsing block").initCause(ex);
        }
    }

}
