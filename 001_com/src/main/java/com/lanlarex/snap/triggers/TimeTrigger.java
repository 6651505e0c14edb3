/*
 * Marks triggers that are driven by time; construction passes straight through to Trigger.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public abstract class TimeTrigger extends Trigger {
    public TimeTrigger(Scope parent, Json json) {
        super(parent, json);
    }
}
