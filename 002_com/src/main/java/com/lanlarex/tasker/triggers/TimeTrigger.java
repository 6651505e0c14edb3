/*
 * Abstract base for time-driven triggers that passes construction straight through to Trigger.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public abstract class TimeTrigger extends Trigger {
    public TimeTrigger(Scope parent, Json json) {
        super(parent, json);
    }
}
