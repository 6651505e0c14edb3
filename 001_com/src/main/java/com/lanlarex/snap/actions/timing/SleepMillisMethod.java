/*
 * Pauses the executing thread for the Duration parameter in milliseconds, reading it again on each
 * execute. An interruption is rethrown as an IOException with the InterruptedException as its
 * cause.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class SleepMillisMethod extends Action {

    public SleepMillisMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            int duration = _paramsJson.getInt("Duration");
            // Thread.sleep throws IllegalArgumentException for a negative Duration, and this catch
            // does not wrap it.
            Thread.sleep(duration);
        } catch (InterruptedException ex) {
            throw new IOException("Error sleeping").initCause(ex);
        }
    }

}
