/*
 * Chooses the control-structure class for a Control action from its Method and builds it from the
 * Params object alone.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class ControlStructureFactory
{
	public static Action getControlStructureMethod(Scope parent, Json json) throws Exception
	{
		String methodString = json.getString("Method");
		// Params becomes each structure's own JSON, holding its conditions, bounds and nested
		// Actions. The nested actions share the parent scope rather than getting a new one.
		Json paramsJson = (Json) json.get("Params");
		switch (methodString)
		{
			case "IfBlock":
				return new IfBlock(parent, paramsJson);
			case "ForLoop":
				return new ForLoop(parent, paramsJson);
			case "Repeat":
				return new Repeat(parent, paramsJson);
			case "While":
				return new While(parent, paramsJson);
			case "Function":
				return new Function(parent, paramsJson);
			case "FunctionCallNoReturn":
				return new FunctionCallNoReturn(parent, paramsJson);
			default:
				throw new Exception("Unknown control structure method: " + methodString);
		}
	}
}
