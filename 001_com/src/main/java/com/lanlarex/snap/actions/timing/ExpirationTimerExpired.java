/*
 * Reports whether a named ExpirationTimer in the parent scope has passed its deadline by comparing
 * the current time with its ExpireTime. ExpirationTimerStart stores the timer under the same Name
 * that this action looks up.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class ExpirationTimerExpired extends BooleanResultAction {

    private final String _timerName = _paramsJson.getString("Name");

    public ExpirationTimerExpired(Scope parent, Json json) {
       super(parent, json);     
    }

    @Override
    public String getExpression() {
        // For example, Name door gives timer(door).expire.
        return "timer(" + _timerName + ").expire";
    }

    @Override
    public boolean getResult() throws Throwable {
        boolean expired = false;
        
        try {
            Object timerObject = _parent.getVariable(_timerName);
            ExpirationTimer expirationTimer = (ExpirationTimer)timerObject;
            long now = System.currentTimeMillis();
            // Only a time strictly later than ExpireTime counts as expired, so at the exact
            // deadline millisecond the result is still false. A missing or wrongly typed variable
            // raises an Exception, which is logged and leaves the result false.
            expired = now > expirationTimer.ExpireTime;
        } catch (Exception ex) {           
            AppLog.error("error getting timer expiration for ", ex);
        }
      
        return expired;
    }
}
