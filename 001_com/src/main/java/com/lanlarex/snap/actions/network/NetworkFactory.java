/*
 * Maps the Method field of an action's JSON to the network action class that handles it, passing
 * the parent scope and the same JSON on to its constructor. Names are matched exactly, case
 * included, and an unrecognized name throws an Exception naming it.
 */
package com.lanlarex.snap.actions.network;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class NetworkFactory {

    public static Action getActionMethod(final Scope parent, final Json json) throws Exception {
        final String methodString = json.getString("Method");

        switch (methodString) {
            case "TcpSend":
                return new TcpSendMethod(parent, json);
            case "UdpSend":
                return new UdpSendMethod(parent, json);
            case "EmailSend":
                return new EmailSendMethod(parent, json);
            case "EmailProfileSend":
                return new EmailProfileSendMethod(parent, json);
            case "TcpDeviceSet":
                return new TcpDeviceSetMethod(parent, json);
            default:
                throw new Exception("Unknown network method: " + methodString);
        }
    }
}
