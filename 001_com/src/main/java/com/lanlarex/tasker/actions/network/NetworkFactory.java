/*
 * Chooses the network action for a JSON step. The "Method" string picks the class, and the nested
 * "Params" object, together with the given scope, is what that class is built from. An
 * unrecognised method name throws an exception.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class NetworkFactory
{

    public static Action getActionMethod(Scope parent, Json json) throws Exception
    {
        String methodString = json.getString("Method");
        Json paramsJson = (Json)json.get("Params");

        switch(methodString)
        {
            case "TcpSend":
                return new TcpSendMethod(parent, paramsJson);
            case "UdpSend":
                return new UdpSendMethod(parent, paramsJson);
            case "EmailSend":
                return new EmailSendMethod(parent, paramsJson);
            case "EmailProfileSend":
                return new EmailProfileSendMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown logical method: " + methodString);
        }
    }
}
