/*
 * Answers a request for the loaded stacks by posting a stacks.update message that lists the names
 * SnapsCollection reports; the incoming command is used only in the error log.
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
            System.out.println("get loaded stacks");
            String[] stackNames = SnapsCollection.getStacks();

            StackNamesMessage stackNamesMessage = new StackNamesMessage(stackNames);

            System.out.println("stackNamesMessage: " + stackNamesMessage.toString());

            MessagePumpEngine.postMessage(stackNamesMessage.build());
        } catch (Throwable ex) {
            AppLog.error("error processing " + getClass().getName() + ": " + commandJson.toString(), ex);
        }
    }

}
