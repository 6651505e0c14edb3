package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class RelayControlFactory {

    public static Action getRelayControlMethod(Scope parent, Json paramsJson) throws Exception {
        String methodString = paramsJson.getString("Method");
        switch (methodString) {
            case "SetState":
                return new SetStateMethod(parent, paramsJson);
            case "SetBlock":
                return new SetBlockMethod(parent, paramsJson);
            case "CloseRelay":
                return new CloseRelayMethod(parent, paramsJson);
            case "OpenRelay":
                return new OpenRelayMethod(parent, paramsJson);
            case "PulseRelay":
                return new PulseRelayMethod(parent, paramsJson);
            case "PulseBlock":
                return new PulseBlockMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown relay control method: " + methodString);
        }
    }

}
