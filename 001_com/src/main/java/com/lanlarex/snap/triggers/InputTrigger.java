/*
 * Builds a trigger whose constructor turns each JSON entry of its "Actions" parameter into an
 * action. evaluate hands off to processTrigger only while the trigger is not disabled.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class InputTrigger extends Trigger {
    private final Action[] _actions;

    public InputTrigger(Scope parent, Json json) {
        super(parent, json);
        Json[] actions = (Json[]) _paramsJson.get("Actions");
        _actions = new Action[actions.length];
        for (int i = 0; i < actions.length; i++) {
            Json actionJson = actions[i];
            try {
                _actions[i] = ActionFactory.getActionClass(parent, actionJson);
            }
            catch (Exception ex) {
                // The failure is logged and construction continues, leaving this array slot null.
                AppLog.error("error getting action", ex);
            }
        }
    }

    public void evaluate() throws Throwable {
        if (!_disabled) {
            processTrigger();
        }
    }

    private void processTrigger() {

    }
}
