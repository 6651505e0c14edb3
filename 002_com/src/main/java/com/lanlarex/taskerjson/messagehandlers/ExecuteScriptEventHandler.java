/*
 * Runs the action that a web page client names through the message pump, and answers with an error
 * message when no action of that name is loaded.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.taskerjson.SnapsCollection;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class ExecuteScriptEventHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(Json commandJson) {
        System.out.println(getClass().getName() + "  " + commandJson);
        try {
            String functionNameString = commandJson.getString("FunctionName");
            System.out.println("functionNameString: " + functionNameString);
            // Any throwable while reading FunctionName or looking it up reaches the outer catch,
            // which logs fixed text without the exception.
            Action action = SnapsCollection.getActionFor(functionNameString);
            try {
                if (null != action) {
                    AppLog.info("execute " + functionNameString + " requested by web page client");
                    action.execute();
                } else {
                    Throwable throwable = new Exception(functionNameString + " not found");

                    ErrorMessage errorMessage = new ErrorMessage(throwable);

                    MessagePumpEngine.postMessage(errorMessage.build());
                }
            } catch (Throwable ex) {
                AppLog.error("error executing " + functionNameString, ex);
            }
        } catch (Throwable ex) {
            AppLog.error("error processing execute script handler");
        }

    }

}
