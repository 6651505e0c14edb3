/*
 * Edge-triggered condition monitor. On each evaluate it checks whether the latest I/O event
 * touched a channel that the trigger condition uses, and if the condition is then true it runs the
 * trigger actions once on a pool thread. When a reset condition exists, firing disarms the
 * trigger, so later evaluations check the reset condition instead and run the reset actions when
 * it becomes true, which re-arms the trigger. The constructor reads TriggerCondition,
 * TriggerActions, and the optional ResetCondition and ResetActions from the JSON.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.IoLogMonitor;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.logical.LogicalExpression;
import com.lanlarex.tasker.actions.logical.LogicalFactory;
import com.lanlarex.tasker.ast.ASTDeviceIdentifier;
import com.lanlarex.tasker.ast.ASTIdentifier;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.threading.ThreadPool;

import java.util.Json;

public class MonitorTrigger extends Trigger {
    private final Action[] _triggerActions;

    private BooleanResultAction _triggerConditionAction;
    /**
     * Identifiers referenced by the trigger condition, used to tell whether the last I/O event
     * concerns it; the queue stays empty unless the condition is a LogicalExpression.
     */
    private Queue<ASTIdentifier> _usedTriggerIdentifiers = new Queue<ASTIdentifier>();

    private Action[] _resetActions = new Action[0];

    private BooleanResultAction _resetConditionAction = null;
    private Queue<ASTIdentifier> _usedResetIdentifiers = new Queue<ASTIdentifier>();

    /**
     * True while armed: processTrigger evaluates the trigger condition only in this state, and
     * processReset evaluates the reset condition only while it is false.
     */
    private boolean _reset = true;

    public MonitorTrigger(Scope parent, Json json) {
        super(parent, json);
        try {
            Json triggerConditionJson = (Json)_json.get("TriggerCondition");
            // A failure here is logged and leaves the condition null, so processTrigger finds no
            // affected point and never reads the condition.
            _triggerConditionAction = LogicalFactory.getLogicalMethod(parent, triggerConditionJson);
            if (_triggerConditionAction instanceof LogicalExpression) {
                LogicalExpression logicalExpression = (LogicalExpression)_triggerConditionAction;
                _usedTriggerIdentifiers = logicalExpression.getUsedIdentifiers();
            }
        }
        catch (Exception ex) {
            AppLog.error("error getting Trigger Condition", ex);
        }

        // TriggerActions is read outside a try, so the constructor needs this array to be present.
        // An action that fails to build is logged and leaves a null slot.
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

        try {
            if (_json.containsKey("ResetCondition")) {
                Json resetConditionJson = (Json)_json.get("ResetCondition");
                // An absent, null or empty ResetCondition leaves _resetConditionAction null, which
                // makes the trigger re-arm right after each firing.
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

        actions = (Json[])_json.get("ResetActions");
        // ResetActions is optional; without it _resetActions stays empty.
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

    @Override
    public void evaluate() throws Throwable {
        if (!_disabled) {
            processTrigger();
        }
    }

    private void processTrigger() {
        // While the trigger is disarmed, the trigger condition is not examined and only the reset
        // path runs.
        if (!_reset) {
            processReset();

            return;
        }
        try {
            boolean affectedIoPoint = false;
            // Only a LogicalExpression condition has identifiers to check. Any other kind leaves
            // affectedIoPoint false, so it is never evaluated.
            if (_triggerConditionAction instanceof LogicalExpression) {
                for (ASTIdentifier usedIdentifier : _usedTriggerIdentifiers) {
                    if (usedIdentifier instanceof ASTDeviceIdentifier) {
                        ASTDeviceIdentifier usedDeviceIdentifier = (ASTDeviceIdentifier)usedIdentifier;
                        if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("din")) {
                            // A din identifier counts only when the most recent I/O event is the
                            // last input event and its mask has the channel's bit set. For channel
                            // 2 with mask 0x6, (0x6 >> 1) & 1 = 1, so the channel is affected.
                            if (null != IoLogMonitor.getLastInputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastInputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= ((IoLogMonitor.getLastInputEvent().mask >> (channel - 1)) & 1) == 1;
                            }
                        } else if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("rout")) {
                            // rout identifiers follow the same rule, checked against the last
                            // output event.
                            if (null != IoLogMonitor.getLastOutputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastOutputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= ((IoLogMonitor.getLastOutputEvent().mask >> (channel - 1)) & 1) == 1;
                            }
                        } else {
                            // A device identifier of any other kind counts as affected on every
                            // evaluation, so its condition is polled each time.
                            affectedIoPoint = true;
                        }
                    }
                }
            }

            if (affectedIoPoint) {
                boolean result = _triggerConditionAction.getResult();
                if (DEBUG.ON) {
                    System.out.println(_name + " monitor trigger result: " + result);
                }

                if (result) {
                    if (_reset) {
                        TRIGGER_LOG.info(getName() + " process trigger");

                        // The trigger disarms only when a reset condition exists. With none,
                        // _reset stays true and the trigger fires again on the next affected true
                        // result.
                        _reset = null == _resetConditionAction;

                        // Actions run on a pool thread so evaluate returns without waiting. Each
                        // failure is logged and the next action still runs.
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
                } else {
                    _reset = true;
                }
            }
        }
        catch (Throwable ex) {
            AppLog.error("error evaluating monitor loop", ex);
        }
    }

    private void processReset() {
        try {
            boolean affectedIoPoint = false;
            // The reset condition's identifiers are checked the same way as the trigger
            // condition's. A reset condition that is not a LogicalExpression never counts as
            // affected, so the trigger stays disarmed.
            if (_resetConditionAction instanceof LogicalExpression) {
                for (ASTIdentifier usedIdentifier : _usedResetIdentifiers) {
                    if (usedIdentifier instanceof ASTDeviceIdentifier) {
                        ASTDeviceIdentifier usedDeviceIdentifier = (ASTDeviceIdentifier)usedIdentifier;
                        if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("din")) {
                            if (null != IoLogMonitor.getLastInputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastInputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= ((IoLogMonitor.getLastInputEvent().mask >> (channel - 1)) & 1) == 1;
                            }
                        } else if (usedDeviceIdentifier.getDeviceString().equalsIgnoreCase("rout")) {
                            if (null != IoLogMonitor.getLastOutputEvent() && IoLogMonitor.getLastIoEvent() == IoLogMonitor.getLastOutputEvent()) {
                                int channel = usedDeviceIdentifier.getChannel();
                                affectedIoPoint |= ((IoLogMonitor.getLastOutputEvent().mask >> (channel - 1)) & 1) == 1;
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

                    // The trigger re-arms before the reset actions are queued, so the next
                    // evaluate checks the trigger condition again.
                    _reset = true;

                    // Reset actions run the same way on a pool thread, and each failure is logged.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (Action action : _resetActions) {
                                try {
                                    action.execute();
                                } catch (Throwable ex) {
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
