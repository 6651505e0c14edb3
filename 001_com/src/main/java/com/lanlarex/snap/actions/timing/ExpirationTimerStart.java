/*
 * Starts a countdown by storing a new ExpirationTimer in the parent scope under the Name
 * parameter, so ExpirationTimerExpired can find it later by that name.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class ExpirationTimerStart extends Action {

    private final String _timerName = _paramsJson.getString("Name");
    private final long _timerDuration = _paramsJson.getLong("Duration");

    public ExpirationTimerStart(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {       
        // The deadline is counted from when execute runs, not from when the action was built, and
        // Duration is in seconds.
        ExpirationTimer expirationTimer = new ExpirationTimer(_timerName, _timerDuration);        
        _parent.setVariable(_timerName, expirationTimer);
    }

}
