/*
 * Base for all triggers: an Action whose execute does nothing, so each subclass does its work in
 * evaluate. All triggers write to one shared file logger named after the application.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public abstract class Trigger extends Action {
    /**
     * Shared by every trigger subclass; the file name is built once, when the class loads, from
     * the application name.
     */
    protected static final Logger TRIGGER_LOG = FileLog.getLog(new LogOptions("/" + Application.getAppName() + "_triggers.log"));

    protected Trigger(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {

    }

    public abstract void evaluate() throws Throwable;
}
