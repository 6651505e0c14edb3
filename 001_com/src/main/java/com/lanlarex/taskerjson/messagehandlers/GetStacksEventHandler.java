/*
 * Answers a request for the available stacks by posting a stacks.update message with every name
 * currently in SnapsCollection's shared table. The request JSON is used only in the failure log.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.taskerjson.SnapsCollection;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class GetStacksEventHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(Json commandJson) {
        try {
            String[] stackNames = SnapsCollection.getStacks();
            StackNamesMessage stackNamesMessage = new StackNamesMessage(stackNames);
            MessagePumpEngine.postMessage(stackNamesMessage.build());
        } catch (Throwable ex) {
            // Failures are only logged; no reply or ErrorMessage is posted, so the client receives
            // nothing.
            AppLog.error("error processing " + this.getClass().getName() + ": " + commandJson.toString(), ex);
        }
    }
}
