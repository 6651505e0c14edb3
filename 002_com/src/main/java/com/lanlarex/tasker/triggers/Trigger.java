/*
 * Base for triggers: an Action whose execute does nothing by default and whose evaluate each
 * subclass implements to check its condition and fire. TRIGGER_LOG is one file log shared by every
 * trigger and named after the application.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.Log;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public abstract class Trigger extends Action {
    protected final static Log TRIGGER_LOG = FileLog.getLog(new LogOptions("/" + Application.getAppName() + "_triggers.log"));

    protected Trigger(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
    }

    public abstract void evaluate() throws Throwable;
}
