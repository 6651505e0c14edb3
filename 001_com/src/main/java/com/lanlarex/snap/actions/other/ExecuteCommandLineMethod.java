/*
 * Runs the command text from the Command parameter through ConsoleProcess, logging it first and
 * returning only after waitFor returns. Any Exception along the way is rethrown as an IOException
 * that keeps the original as its cause.
 */
package com.lanlarex.snap.actions.other;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.ConsoleProcess;

import java.io.IOException;
import java.util.Json;

public class ExecuteCommandLineMethod extends Action {

    /**
     * This is read once, after the Action constructor has finished, because a subclass's field
     * initializers run only after super returns.
     */
    private final String _commandString = _paramsJson.getString("Command");

    public ExecuteCommandLineMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {

        try {
          
            AppLog.info("Using the console to execute command: " + _commandString);

            ConsoleProcess consoleProcess = new ConsoleProcess(_commandString);
            consoleProcess.waitFor();

        } catch (Exception ex) {
            // initCause returns a Throwable, so execute must declare throws Throwable for this
            // throw to compile.
            throw new IOException("Error rebooting").initCause(ex);
        }

    }
}
