/*
 * Chooses between the reboot and command-line actions by the JSON "Method" name, passing the
 * "Params" object to the chosen constructor; unknown names throw an Exception naming the method.
 */
package com.lanlarex.tasker.actions.other;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class OtherFactory {
    public static Action getOtherMethod(Scope parent, Json json) throws Exception {
        String methodString = json.getString("Method");
        Json paramsJson = (Json)json.get("Params");
        
        switch (methodString){
            case "Reboot":
                return new RebootMethod(parent, paramsJson);
            case "ExecuteCommandLine":
                return new ExecuteCommandLineMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown other method: " + methodString);
        }
    }
}
