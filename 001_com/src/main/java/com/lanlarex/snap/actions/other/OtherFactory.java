/*
 * Turns the JSON Method field into a new action: Reboot or ExecuteCommandLine, matched
 * case-sensitively. Any other value raises an Exception that names it, and a null Method makes the
 * string switch throw NullPointerException.
 */
package com.lanlarex.snap.actions.other;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class OtherFactory {

    public static Action getOtherMethod(Scope parent, Json json) throws Exception {
        String methodString = json.getString("Method");
        switch (methodString) {
            case "Reboot":
                return new RebootMethod(parent, json);
            case "ExecuteCommandLine":
                return new ExecuteCommandLineMethod(parent, json);
            default:
                throw new Exception("Unknown other method: " + methodString);
        }
    }

}
