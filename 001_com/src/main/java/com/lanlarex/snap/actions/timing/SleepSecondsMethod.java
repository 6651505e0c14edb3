/*
 * Pauses the executing thread for a Duration in seconds, where fractions are allowed. The value is
 * read once at construction and converted to milliseconds on each execute.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class SleepSecondsMethod extends Action {

    private final double _duration = _paramsJson.getDouble("Duration");

    public SleepSecondsMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {

        try {
            // The int cast truncates, so 1.5 becomes 1500 ms and 0.0004 becomes 0.
            Thread.sleep((int) (_duration * 1000));
        } catch (InterruptedException ex) {
            throw new IOException("Error sleeping").initCause(ex);
        }
    }

}
