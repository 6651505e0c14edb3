/*
 * Builds a trigger from a JSON node whose Method string picks the class and whose Params node goes
 * to its constructor. It registers the trigger with TriggerCollection before returning it; an
 * unknown Method throws and registers nothing.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class TriggerFactory
{
	public static Trigger getTriggerMethod(Scope parent, Json json) throws Exception
	{

		String methodString = json.getString("Method");
		Json paramsJson = (Json) json.get("Params");

		Trigger trigger = null;

		switch (methodString)
		{
		case "MonitorTrigger":
			trigger = new MonitorTrigger(parent, paramsJson);
			break;
		case "InternalIoTrigger":
			trigger = new InternalIoMonitorTrigger(parent, paramsJson);
			break;
		case "ScheduleAt":
			trigger = new ScheduleAtMethod(parent, paramsJson);
			break;
		case "Every":
			trigger = new IntervalTrigger(parent, paramsJson);
			break;
		default:
			throw new Exception("Unknown trigger method: " + methodString);
		}

		TriggerCollection.addTrigger(trigger);
		return trigger;
	}


}
