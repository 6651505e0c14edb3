/*
 * Runs the "Command" parameter as a console command, logging it first, and blocks in waitFor on
 * the ConsoleProcess. Any Exception, whether from starting or waiting, is rethrown as an
 * IOException with the original as cause.
 */
package com.lanlarex.tasker.actions.other;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.ConsoleProcess;

import java.io.IOException;
import java.util.Json;

public class ExecuteCommandLineMethod extends Action {
    private final String _commandString;

    public ExecuteCommandLineMethod(Scope parent, Json json) {
        super(parent, json);
        // The command string is stored as given, with no trimming.
        _commandString = _json.getString("Command");
    }

    @Override
    public void execute() throws Throwable {
        try {
            AppLog.info("Using the console to execute command: " + _commandString);
            ConsoleProcess consoleProcess = new ConsoleProcess(_commandString);
            consoleProcess.waitFor();
        }
        catch(Exception ex) {
            throw new IOException("Error executing command line").initCause(ex);
        }
    }
}
