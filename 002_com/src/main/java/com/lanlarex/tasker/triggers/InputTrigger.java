/*
 * Builds an action list from the JSON Actions array through ActionFactory, and on evaluate hands
 * control to processTrigger unless the trigger is disabled.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class InputTrigger extends Trigger {
    private final Action[] _actions;

    public InputTrigger(Scope parent, Json json) {
        super(parent, json);

        Json[] actions = (Json[])_json.get("Actions");
        _actions = new Action[actions.length];
        for (int i = 0; i < actions.length; i++) {
            Json actionJson = actions[i];
            try {
                // An action that fails to build is logged and leaves a null slot, so the array
                // keeps the JSON's length and order.
                _actions[i] = ActionFactory.getActionClass(parent, actionJson);
            }
            catch (Exception ex) {
                AppLog.error("error getting action", ex);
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
    }
}
