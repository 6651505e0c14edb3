/*
 * Turns an analog action's JSON into the Action that will run it, choosing the class from the
 * "Method" string; each call builds a new instance bound to the given parent task.
 */
package com.lanlarex.tasker.tasks.actions.analog;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class AnalogControlFactory
{
    public static Action getActionMethod( Task parentTask, Json actionJson ) throws Exception
    {
        String methodString = actionJson.getString("Method");
        System.out.println("AnalogControlFactory.methodString: " + methodString);

        // Switching on a null string throws NullPointerException, so if getString yields null for
        // "Method", it fails here rather than at the unknown-method exception.
        switch( methodString )
        {
            case "Set10vPercent":
                return new Set10vPercentMethod( parentTask, actionJson );

            case "Set10vVoltage":
                return new Set10vVoltageMethod( parentTask, actionJson );

            case "Set420maPercent":
                return new Set420maPercentMethod( parentTask, actionJson );

            case "Set420maAmps":
                return new Set420maAmpsMethod( parentTask, actionJson );

        }

        // Reached only when no case matched; matching is exact, so "Set10vpercent" ends up here.
        throw new Exception(String.format("Unknown Analog Control method: %s in %s", methodString, actionJson.toString()));
    }
}
