/*
 * Chooses the relay action class from the JSON Method field and constructs it with the given
 * parent scope and JSON. No parameters are checked here; each action reads its own values when it
 * executes.
 */
package com.lanlarex.snap.actions.relaycontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class RelayControlFactory {

    public static Action getRelayControlMethod(Scope parent, Json json) throws Exception {
        String methodString = json.getString("Method");
        switch (methodString) {
            case "SetState":
                return new SetStateMethod(parent, json);
            case "SetBlock":
                return new SetBlockMethod(parent, json);
            case "CloseRelay":
                return new CloseRelayMethod(parent, json);
            case "OpenRelay":
                return new OpenRelayMethod(parent, json);
            case "PulseRelay":
                return new PulseRelayMethod(parent, json);
            case "PulseBlock":
                return new PulseBlockMethod(parent, json);
            default:
                // Names are case-sensitive, so setstate ends up here. A null Method makes the
                // string switch throw NullPointerException before any case is tested.
                throw new Exception("Unknown relay control method: " + methodString);
        }
    }

}
