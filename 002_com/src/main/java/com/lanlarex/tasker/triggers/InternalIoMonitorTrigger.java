/*
 * Watches one internal I/O channel through IoLogListener callbacks and runs its trigger actions on
 * a pool thread when an event touches that channel in the configured state. The constructor reads
 * Type, Channel, State and TriggerActions from the JSON, each in its own try, so a missing entry
 * is logged and the rest still load. onIoEvent passes each event to processTrigger unless the
 * trigger is disabled, and evaluate throws because events drive this class. When the object is
 * finalized, the trigger removes itself from TriggerCollection.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.IoLogListener;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.ast.ASTIdentifier;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.threading.ThreadPool;
import com.dallelor.system.IoEvent;

import java.util.Json;

public class InternalIoMonitorTrigger extends Trigger implements IoLogListener {
    private String _type;
    private int _channel;
    /**
     * Single-bit mask for _channel: channel 1 gives 0x1 and channel 3 gives 0x4.
     */
    private int _channelMask;
    /**
     * Expected to be EITHER, HIGH or LOW, in any case, and any other value never triggers.
     */
    private String _state;
    private Action[] _triggerActions;

    private Queue<ASTIdentifier> _usedTriggerIdentifiers = new Queue<ASTIdentifier>();
    private boolean _reset = true;

    public InternalIoMonitorTrigger(Scope parent, Json json) {
        super(parent, json);

        try {
            _type = _json.getString("Type");
        }
        catch (Exception ex) {
            AppLog.error("error getting IO Type", ex);
        }
        try {
            _channel = _json.getInt("Channel");
            _channelMask = 1 << (_channel - 1);
        }
        catch (Exception ex) {
            AppLog.error("error getting IO channel", ex);
        }
        try {
            _state = _json.getString("State");
        }
        catch (Exception ex) {
            AppLog.error("error getting trigger state", ex);
        }

        try {
            Json[] actions = (Json[])_json.get("TriggerActions");
            _triggerActions = new Action[actions.length];
            for (int i = 0; i < actions.length; i++) {
                Json actionJson = actions[i];
                try {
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

    @Override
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
            // The event's mask marks which channels changed, so only events that touch this
            // channel go further.
            boolean channelAffected = 0 != (ioEvent.mask & _channelMask);
            if (channelAffected) {
                boolean triggered = "EITHER".equalsIgnoreCase(_state);
                if (!triggered) {
                    // The channel is high when its bit is set in the event's states. For channel
                    // 3, states 0x6 & 0x4 equals the mask, so HIGH triggers and LOW does not.
                    boolean state = _channelMask == (ioEvent.states & _channelMask);
                    triggered = ("HIGH".equalsIgnoreCase(_state) && state) || ("LOW".equalsIgnoreCase(_state) && !state);
                }

                if (triggered) {
                    // Actions run on a pool thread so the I/O callback returns at once. A failing
                    // action is logged and the loop moves on to the next one.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (Action action : _triggerActions) {
                                try {
                                    action.execute();
                                } catch (Throwable ex) {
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

    @Override
    public void finalize() {
        TriggerCollection.removeTrigger(this);
    }
}
