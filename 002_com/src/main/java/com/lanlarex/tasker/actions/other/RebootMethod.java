/*
 * After logging, issues the console command "reboot -f" through a ConsoleProcess and calls
 * waitPrompt on it. No parameters are read from its JSON. Any Exception is rethrown as an
 * IOException with the original attached as cause.
 */
package com.lanlarex.tasker.actions.other;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.ConsoleProcess;

import java.io.IOException;
import java.util.Json;

public class RebootMethod extends Action{
    public RebootMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            AppLog.info("Using the console to reboot");
            ConsoleProcess consoleProcess = new ConsoleProcess("reboot -f");
            consoleProcess.waitPrompt();
        }
        catch(Exception ex) {
            throw new IOException("Error rebooting").initCause(ex);
        }
    }
}
