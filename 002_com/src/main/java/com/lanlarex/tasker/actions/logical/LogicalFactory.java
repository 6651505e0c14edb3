/*
 * Builds the boolean-result actions used as conditions from JSON. "Method" selects either a parsed
 * expression or an operation on two nested conditions, and "Params" is passed to the chosen
 * constructor. Unknown names throw with the whole JSON in the message.
 */
package com.lanlarex.tasker.actions.logical;

import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class LogicalFactory
{

    public static BooleanResultAction getLogicalMethod(Scope parent, Json json)
            throws Exception
    {
        final String methodName = json.getString("Method");
        final Json paramsJson = (Json) json.get("Params");

        switch (methodName)
        {
            case "LogicalExpression":
                return new LogicalExpression(parent, paramsJson);
            case "LogicalOperation":
                return new LogicalOperation(parent, paramsJson);
            default:
                throw new Exception("Unknown logical method: " + methodName + ": " + json);
        }
    }

}
