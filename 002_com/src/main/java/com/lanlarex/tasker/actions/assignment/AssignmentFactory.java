/*
 * Maps the Method of an Assignment action to its class and passes only the Params object to the
 * constructor.
 */
package com.lanlarex.tasker.actions.assignment;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class AssignmentFactory
{
	public static Action getAssignmentMethod(Scope parent, Json json) throws Exception
	{
		String methodString = json.getString("Method");
		// Params becomes the new action's JSON, so its Name and Disabled are read from there.
		Json paramsJson = (Json) json.get("Params");
		switch (methodString)
		{
			case "SetVariable":
				return new SetVariable(parent, paramsJson);
			default:
				throw new Exception("Unknown assignment method: " + methodString);
		}
	}
}
