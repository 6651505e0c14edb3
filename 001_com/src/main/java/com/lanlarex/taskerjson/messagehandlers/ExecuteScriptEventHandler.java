/*
 * Handles a client request to run a function by reading FunctionName from the incoming JSON and
 * passing it to SnapsCollection.executeByName with "web page client" as the requester.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.taskerjson.SnapsCollection;

import java.util.Json;

public class ExecuteScriptEventHandler implements MessagePumpAppMessageListener {
    
    @Override
    public void applicationMessageReceived(Json commandJson) {
        System.out.println(this.getClass().getName() + "  " + commandJson);
        String functionNameString = commandJson.getString("FunctionName");
        
        System.out.println("functionNameString: " + functionNameString);
       
        // This returns before the function runs; unknown names and failures are reported to the
        // client from the pool thread.
        SnapsCollection.executeByName(functionNameString, "web page client");
    }
}
