/*
 * Builds a file-system action from JSON: the "Method" string picks the class, "Params" goes to its
 * constructor, and the only name handled is "Log". Any other name throws an exception.
 */
package com.lanlarex.tasker.actions.filesystem;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class FileSystemFactory
{


    public static Action getActionMethod(Scope parent, Json json)
            throws Exception
    {
        final String methodName = json.getString("Method");
        final Json paramsJson = (Json) json.get("Params");

        switch (methodName)
        {
            case "Log":
                return new LogMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown logical method: " + methodName);
        }
    }

}
