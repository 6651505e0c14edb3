/*
 * Turns a relay-control JSON description into one of six actions, chosen by the "Method" string,
 * with each action receiving the "Params" object as its JSON. The relay constructors shown read no
 * parameters, which are read only when execute runs. Unknown names raise an Exception that
 * includes the name.
 */
package com.lanlarex.tasker.actions.relaycontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class RelayControlFactory {
    public static Action getRelayControlMethod(Scope parent, Json json) throws Exception {
        String methodString = json.getString("Method");
        // The cast fails with ClassCastException if "Params" holds a value that is not Json.
        Json paramsJson = (Json)json.get("Params");
        
        switch (methodString){
            case "SetState":
                return new SetStateMethod(parent, paramsJson);
            case "CloseRelay":
                return new CloseRelayMethod(parent, paramsJson);
            case "OpenRelay":
                return new OpenRelayMethod(parent, paramsJson);
            case "PulseRelay":
                return new PulseRelayMethod(parent, paramsJson);
            case "SetBlock":
                return new SetBlockMethod(parent, paramsJson);
            case "PulseBlock":
                return new PulseBlockMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown relay control method: " + methodString);
        }
    }
}
