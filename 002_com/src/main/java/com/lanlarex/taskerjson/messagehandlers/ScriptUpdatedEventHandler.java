/*
 * Reloads the one script file named in the message's Filename field, then posts the current stack
 * names so that clients see the list.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.taskerjson.SnapsCollection;
import com.dallelor.janoslib.io.AppLog;

import java.io.File;
import java.util.Json;

public class ScriptUpdatedEventHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(Json commandJson) {
        try {
            String filename = commandJson.getString("Filename");
            File file = new File(filename);
            SnapsCollection.loadFile(file);
        } catch (Throwable ex) {
            AppLog.error("error processing script updated handler");
        }
        
        // This is a separate try, so the stack list is still posted when reading Filename or
        // loading the file has failed.
        try {
            String[] stackNames = SnapsCollection.getStacks();

            StackNamesMessage stackNamesMessage = new StackNamesMessage(stackNames);

            MessagePumpEngine.postMessage(stackNamesMessage.build());
        } catch (Throwable ex) {
            AppLog.error("error sending stack names", ex);
        }
    }

}
