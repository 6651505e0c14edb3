/*
 * Builds an external-control action from a JSON object: the "Method" string picks the action class
 * and the "Params" object is passed to its constructor. A method name that matches no case throws
 * an exception.
 */
package com.lanlarex.tasker.actions.externalcontrol;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class ExternalControlFactory
{

    public static Action getMethod(Scope parent, Json json)
            throws Exception
    {
        final String methodName = json.getString("Method");
        final Json paramsJson = (Json) json.get("Params");

        switch (methodName)
        {
            case "Set10v":
                return new Set10vMethod(parent, paramsJson);
            case "Set420ma":
                return new Set420maMethod(parent, paramsJson);
            default:
                throw new Exception("Unknown external control method: " + methodName);
        }

    }
}
