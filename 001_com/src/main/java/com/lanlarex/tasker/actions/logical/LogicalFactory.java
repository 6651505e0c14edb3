package com.lanlarex.tasker.actions.logical;

import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class LogicalFactory
{

    /**
     * Get logical method
     * @param parent parent scope
     * @param json Json data
     * @return BooleanResultAction
     * @throws Exception if the method is unknown
     */
    public static BooleanResultAction getLogicalMethod(Scope parent, Json json) throws Exception
    {
        String methodString = json.getString("Method");
        Json paramsJson = (Json)json.get("Params");

        switch(methodString)
        {
            case "LogicalExpression":
                return new LogicalExpression(parent, paramsJson);
            case "LogicalOperation":
                return new LogicalOperation(parent, paramsJson);
            case "Negate":
                return new NegateExpression(parent, paramsJson);
            default:
                // The whole JSON is included in the message so the bad entry can be found.
                throw new Exception("Unknown logical method: " + methodString + ": " + json);
        }        
    }
}
