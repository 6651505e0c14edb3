/*
 * Reacts to IO events pushed to it as an IO log listener, and runs its actions on a worker thread
 * when the configured channel appears in an event in the configured state. The constructor reads
 * Type, Channel, State and TriggerActions from the parameters, logging each one that fails and
 * carrying on. onIoEvent is the entry point, and evaluate throws because this trigger is
 * event-driven rather than polled. finalize removes it from TriggerCollection.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.janoslib.iolog.IoLogListener;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.ast.ASTIdentifier;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.threading.ThreadPool;
import com.dallelor.system.IoEvent;

import java.util.Json;

public class InternalIoMonitorTrigger extends Trigger implements IoLogListener {

    private Action[] _triggerActions;
    private String _type;
    private int _channel;
    private int _channelMask;
    private String _state;

    private Queue<ASTIdentifier> _usedTriggerIdentifiers = new Queue<>();

    private boolean _reset = true;

    public InternalIoMonitorTrigger(Scope parent, Json json) {
        super(parent, json);

        try {
            _type = _paramsJson.getString("Type");
        }
        catch (Exception ex) {
            AppLog.error("error getting IO Type", ex);
        }

        try {
            _channel = _paramsJson.getInt("Channel");
            // Channels are 1-based: channel 1 gives mask 1, and channel 3 gives 1 << 2 = 4. If
            // Channel cannot be read the mask stays 0, and no event ever matches.
            _channelMask = 1 << (_channel - 1);
        }
        catch (Exception ex) {
            AppLog.error("error getting IO channel", ex);
        }

        try {
            _state = _paramsJson.getString("State");
        }
        catch (Exception ex) {
            AppLog.error("error getting trigger state", ex);
        }

        try {
            Json[] actions = (Json[]) _paramsJson.get("TriggerActions");
            _triggerActions = new Action[actions.length];
            for (int i = 0; i < actions.length; i++) {
                Json actionJson = actions[i];
                try {
                    // A failed build is logged and leaves that slot null.
                    _triggerActions[i] = ActionFactory.getActionClass(parent, actionJson);
                }
                catch (Exception ex) {
                    AppLog.error("error getting action", ex);
                }
            }
        }
        catch (Exception ex) {
            AppLog.error("error getting IO Type", ex);
        }

    }

    public String getType() {
        return _type;
    }

    public void evaluate() throws Throwable {
        throw new Exception("This class should be called by the io log monitor");
    }

    @Override
    public void onIoEvent(IoEvent ioEvent) {
        System.out.println("io event disabled: " + _disabled);
        if (!_disabled) {
            processTrigger(ioEvent);
        }
    }

    @Override
    public void onIoEventsProcessed() {
    }

    private void processTrigger(IoEvent ioEvent) {
        try {
            // Only events whose mask has this channel's bit set go any further.
            boolean channelAffected = 0 != (ioEvent.mask & _channelMask);
            if (channelAffected) {
                // State is compared without regard to case. EITHER fires on any event for the
                // channel. HIGH fires when the channel's bit in ioEvent.states is set, and LOW
                // fires when it is clear. Example: channel 3 with states 0b0100 gives state true,
                // so HIGH fires and LOW does not; any other State value never fires.
                boolean triggered = "EITHER".equalsIgnoreCase(_state);
                if (!triggered) {
                    boolean state = _channelMask == (ioEvent.states & _channelMask);
                    triggered = "HIGH".equalsIgnoreCase(_state) && state ||
                            "LOW".equalsIgnoreCase(_state) && !state;
                }
                if (triggered) {
                    // The actions run on the thread pool so the IO callback returns without
                    // waiting for them. Each failure is logged and the remaining actions still
                    // run.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (Action action : _triggerActions) {
                                try {
                                    action.execute();
                                }
                                catch (Throwable ex) {
                                    Throwable throwable = new RuntimeException("error executing trigger actions for " + getName() + " monitor trigger").initCause(ex);
                                    AppLog.error(throwable);
                                }
                            }
                        }
                    });
                }
            }
        }
        catch (Throwable ex) {
            AppLog.error("error evaluating monitor loop", ex);
        }
    }

    public void finalize() {
        TriggerCollection.removeTrigger(this);
    }
}
