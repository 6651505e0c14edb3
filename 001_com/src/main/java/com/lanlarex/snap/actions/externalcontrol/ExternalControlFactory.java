/*
 * Maps the "Method" string of an external control JSON block to the Action that drives one analog
 * output. An unmatched name throws, so no action is built for it.
 */
package com.lanlarex.snap.actions.externalcontrol;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class ExternalControlFactory
{
	public static Action getMethod(Scope parent, Json json) throws Exception
	{
		String methodString = json.getString("Method");
		
		switch (methodString) 
		{
			case "Set10v":
			{
				return new Set10vMethod(parent, json);
			}
			case "Set420ma":
			{
				return new Set420maMethod(parent, json);
			}
			default:
			{
				throw new Exception("Unknown external control method: " + methodString);
			}
		}
	}
}
