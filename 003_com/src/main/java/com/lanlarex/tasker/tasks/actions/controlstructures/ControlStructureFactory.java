/*
 * Builds the flow-control actions (conditionals, function, loops and variable assignment) from a
 * JSON action by its "Method" string. IfMethod, IfElseMethod, Function, ForLoop and WhileLoop read
 * their nested actions in their own constructors, so building one builds its whole subtree.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class ControlStructureFactory
{
    public static Action getActionMethod( Task parentTask, Json actionJson ) throws Exception
    {
        String methodString = actionJson.getString("Method");
        System.out.println("ControlStructureFactory.methodString: " + methodString);

        // Names are matched exactly, so "ForLoop" builds a ForLoop while "forloop" reaches the
        // exception below.
        switch( methodString )
        {
            case "IfBlock":
                return new IfMethod( parentTask, actionJson );

            case "IfElseBlock":
                return new IfElseMethod( parentTask, actionJson );

            case "Function":
                return new Function( parentTask, actionJson );

            case "ForLoop":
                return new ForLoop( parentTask, actionJson );

            case "WhileLoop":
                return new WhileLoop( parentTask, actionJson );

            case "SetVariable":
                return new SetVariableMethod( parentTask, actionJson );
        }

        // Unmatched names fail with the name and the full action JSON in the message.
        throw new Exception(String.format("Unknown control structure method: %s in %s", methodString, actionJson.toString()));
    }
}
