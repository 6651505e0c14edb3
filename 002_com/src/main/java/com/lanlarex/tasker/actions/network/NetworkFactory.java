/*
 * Maps the JSON "Method" name to a network action, giving that action the "Params" object as its
 * own JSON; any other name throws an Exception that includes the name.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class NetworkFactory {
    public static Action getActionMethod(Scope parent, Json json) throws Exception {
        String methodString = json.getString("Method");
        Json paramsJson = (Json)json.get("Params");
        
        // A null method string makes this String switch throw NullPointerException.
        switch (methodString){
            case "TcpSend":
                return new TcpSendMethod(parent, paramsJson);
            case "EmailSend":
                return new EmailSendMethod(parent, paramsJson);
            case "EmailProfileSend":
                return new EmailProfileSendMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown logical method: " + methodString);
        }
    }
}
