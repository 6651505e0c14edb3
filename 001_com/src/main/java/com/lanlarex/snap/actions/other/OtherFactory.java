package com.lanlarex.snap.actions.other;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class OtherFactory {

    public static Action getOtherMethod(Scope parent, Json paramsJson) throws Exception {
        String methodString = paramsJson.getString("Method");
        switch (methodString) {
            case "Reboot":
                return new RebootMethod(parent, paramsJson);
            case "ExecuteCommandLine":
                return new ExecuteCommandLineMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown other method: " + methodString);
        }
    }

}
