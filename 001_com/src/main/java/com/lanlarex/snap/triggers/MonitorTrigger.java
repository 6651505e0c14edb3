/*
 * Evaluates a logical trigger condition and, when it is true, runs the trigger actions on the
 * thread pool; a reset condition and reset actions are optional. The trigger is armed while _reset
 * is true. Firing disarms it only when a reset condition exists, and from then on only
 * processReset runs until that condition holds, which re-arms the trigger and runs the reset
 * actions. A condition is evaluated only when it is a LogicalExpression and the newest IO event
 * touches a din or rout channel it reads, or when it reads some other device identifier.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.janoslib.iolog.IoLogMonitor;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.logical.LogicalExpression;
import com.lanlarex.snap.actions.logical.LogicalFactory;
import com.lanlarex.snap.ast.ASTDeviceIdentifier;
import com.lanlarex.snap.ast.ASTIdentifier;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.threading.ThreadPool;

import java.util.Json;

public class MonitorTrigger extends Trigger {


    private final Action[] _triggerActions;
    /**
     * Stays null if TriggerCondition fails to build; the error is logged and construction goes on.
     */
    private BooleanResultAction _triggerConditionAction;

    /**
     * These are the identifiers the trigger condition reads, used to decide whether the current IO
     * event concerns this trigger.
     */
    private Queue<ASTIdentifier> _usedTriggerIdentifiers = new Queue<>();


    /**
     * Starts as an empty array so the reset runnable still has something to loop over when
     * ResetActions is absent.
     */
    private Action[] _resetActions = new Action[0];
    /**
     * Null means there is no reset phase, so firing leaves the trigger armed.
     */
    private BooleanResultAction _resetConditionAction = null;

    private Queue<ASTIdentifier> _usedResetIdentifiers = new Queue<>();

    /**
     * True while the trigger is armed to fire, and false from firing until the reset condition
     * holds.
     */
    private boolean _reset = true;

    public MonitorTrigger(Scope parent, Json json) {
        super(parent, json);

        try {
            Json triggerConditionJson = (Json) _paramsJson.get("TriggerCondition");
            _triggerConditionAction = LogicalFactory.getLogicalMethod(parent, triggerConditionJson);
            if (_triggerConditionAction instanceof LogicalExpression) {
                LogicalExpression logicalExpression = (LogicalExpression)_triggerConditionAction;
                _usedTriggerIdentifiers = logicalExpression.getUsedIdentifiers();
            }
        }
        catch (Exception ex) {
            AppLog.error("error getting Trigger Condition", ex);
        }

        Json[] actions = (Json[]) _paramsJson.get("TriggerActions");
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

        try {
            if (_paramsJson.containsKey("ResetCondition")) {
                Json resetConditionJson = (Json) _paramsJson.get("ResetCondition");
                // An empty ResetCondition object is treated as absent, so the trigger has no reset
                // phase.
                if (null != resetConditionJson && !resetConditionJson.isEmpty()) {
                    _resetConditionAction = LogicalFactory.getLogicalMethod(parent, resetConditionJson);
                    if (_resetConditionAction instanceof LogicalExpression) {
                        LogicalExpression logicalExpression = (LogicalExpression)_resetConditionAction;
                        _usedResetIdentifiers = logicalExpression.getUsedIdentifiers();
                    }
                }
            }
        }
        catch (Exception ex) {
            AppLog.error("error getting Reset Condition", ex);
        }

        // "ResetActions" is optional; when it is absent, _resetActions stays empty.
        actions = (Json[]) _paramsJson.get("ResetActions");
        if (null != actions) {
            _resetActions = new Action[actions.length];
            for (int i = 0; i < actions.length; i++) {
                Json actionJson = actions[i];
                try {
                    _resetActions[i] = ActionFactory.getActionClass(parent, actionJson);
                }
                catch (Exception ex) {
                    AppLog.error("error getting action", ex);
                }
            }
        }
    }

    public void evaluate() throws Throwable {
        if (!_disabled) {
            processTrigger();
        }
    }

    private void processTrigger() {
        // While disarmed, only the reset condition is checked, so the trigger cannot fire a second
        // time before it resets.
        if (!_reset) {
            processReset();
            return;
        }

        try {
            boolean affectedIoPoint = false;
            if (_triggerConditionAction instanceof LogicalExpression) {
                for (ASTIdentifier usedIdentifier : _usedTriggerIdentifiers) {
                    if (usedIdentifier instanceof ASTDeviceIdentifier) {
                        ASTDeviceIdentifier usedDeviceIdentifier = (ASTDeviceIdentifier)usedIdentifier;
                        if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("din")) {
                            // A din identifier counts only when the newest IO event is the same
                            // object as the last input event, and then the channel's bit in that
                            // event's mask decides. Example: channel 2 with mask 0b0110 gives (6
                            // >> 1) & 1 = 1, so the event counts. Because of |=, one matching
                            // identifier is enough.
                            if (null != IoLogMonitor.getLastInputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastInputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= (IoLogMonitor.getLastInputEvent().mask >> (channel - 1) & 1) == 1;
                            }
                        } else if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("rout")) {
                            // Same test for rout identifiers, made against the last output event.
                            if (null != IoLogMonitor.getLastOutputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastOutputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= (IoLogMonitor.getLastOutputEvent().mask >> (channel - 1) & 1) == 1;
                            }
                        } else {
                            // Any other device identifier makes every evaluation count as
                            // affected.
                            affectedIoPoint = true;
                        }
                    }
                }
            }

            if (affectedIoPoint) {
                // Any identifier that is not a device identifier never sets affectedIoPoint on its
                // own.
                boolean result = _triggerConditionAction.getResult();

                if (DEBUG.ON) {
                    System.out.println(_name + " monitor trigger result: " + result);
                }
                if (result) {
                    if (_reset) {
                        TRIGGER_LOG.info(getName() + " process trigger");

                        // The trigger disarms only when a reset condition exists. Without one it
                        // stays armed and fires on every affecting event that finds the condition
                        // true.
                        _reset = (null == _resetConditionAction);

                        // The actions run off the evaluating thread. Each failure is logged and
                        // the remaining actions still run.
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
                } else {
                    _reset = true;
                }
            }
        }
        catch (Throwable ex) {
            AppLog.error("error evaluating monitor loop", ex);
        }

    }

    /**
     * Applies the same event filter as processTrigger, but to the reset condition and its
     * identifiers. When the condition holds, the trigger re-arms and the reset actions run on the
     * thread pool.
     */
    private void processReset() {

        try {
            boolean affectedIoPoint = false;
            if (_resetConditionAction instanceof LogicalExpression) {
                for (ASTIdentifier usedIdentifier : _usedResetIdentifiers) {
                    if (usedIdentifier instanceof ASTDeviceIdentifier) {
                        ASTDeviceIdentifier usedDeviceIdentifier = (ASTDeviceIdentifier)usedIdentifier;
                        if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("din")) {
                            if (null != IoLogMonitor.getLastInputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastInputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= (IoLogMonitor.getLastInputEvent().mask >> (channel - 1) & 1) == 1;
                            }
                        } else if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("rout")) {
                            if (null != IoLogMonitor.getLastOutputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastOutputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= (IoLogMonitor.getLastOutputEvent().mask >> (channel - 1) & 1) == 1;
                            }
                        } else {
                            affectedIoPoint = true;
                        }
                    }
                }
            }

            if (affectedIoPoint) {
                boolean result = _resetConditionAction.getResult();

                if (DEBUG.ON) {
                    System.out.println(_name + " monitor reset result: " + result);
                }
                if (result) {
                    TRIGGER_LOG.info(getName() + " process reset");
                    // The trigger is re-armed before the reset actions are queued, so the next
                    // evaluate can fire again while they are still running.
                    _reset = true;

                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (Action action : _resetActions) {
                                try {
                                    action.execute();
                                }
                                catch (Throwable ex) {
                                    Throwable throwable = new RuntimeException("error executing reset actions for " + getName() + " monitor trigger").initCause(ex);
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
}
