/*
 * Maps a logical block's Method name to the BooleanResultAction that computes it. Three of the
 * types are in this package, and MultiDayOfWeek comes from the timing package, so it can be used
 * anywhere a condition is expected. An unknown name throws with the full JSON in the message.
 */
package com.lanlarex.snap.actions.logical;

import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.timing.MultiDayOfWeekMethod;

import java.util.Json;

public class LogicalFactory
{
	public static BooleanResultAction getLogicalMethod(Scope parent, Json json) throws Exception
	{
		String methodString = json.getString("Method");
		System.out.println("_methodString: " + methodString);
		
		switch (methodString) 
		{
			case "LogicalExpression":
			{
				return new LogicalExpression(parent, json);
			}
			case "LogicalOperation":
			{
				return new LogicalOperation(parent, json);
			}
			case "Negate":
			{
				return new NegateExpression(parent, json);
			}
			case "MultiDayOfWeek":
			{
				return new MultiDayOfWeekMethod(parent, json);
			}
			default:
			{
				throw new Exception("Unknown logical method: " + methodString + ": " + json);
			}
		}
	}
}
