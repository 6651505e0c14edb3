/*
 * Forces a reboot by running the fixed command reboot -f through ConsoleProcess and then calling
 * waitPrompt. The action reads no parameters from its JSON.
 */
package com.lanlarex.snap.actions.other;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.ConsoleProcess;

import java.io.IOException;
import java.util.Json;

public class RebootMethod extends Action {

    public RebootMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {

        try {
            AppLog.info("Using the console to reboot");

            ConsoleProcess consoleProcess = new ConsoleProcess("reboot -f");
            consoleProcess.waitPrompt();

        } catch (Exception ex) {
            // The IOException keeps the failing Exception as its cause. Because initCause returns
            // a Throwable, execute declares throws Throwable.
            throw new IOException("Error rebooting").initCause(ex);
        }

    }
}
