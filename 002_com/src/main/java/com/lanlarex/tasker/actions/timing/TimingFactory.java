/*
 * Builds a timing action from a JSON object by dispatching on its Method string and handing the
 * nested Params object to the chosen class's constructor.
 */
package com.lanlarex.tasker.actions.timing;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class TimingFactory
{
	@SuppressWarnings("unchecked")
	public static Action getTimingMethod(Scope parent, Json json) throws Exception
	{
		String methodString = json.getString("Method");
		Json paramsJson = (Json)json.get("Params");

		switch(methodString)
		{
			case "SleepMillis": return new SleepMillisMethod(parent, paramsJson);
			case "SleepSeconds": return new SleepSecondsMethod(parent, paramsJson);
			case "TimeRange": return new TimeRangeMethod(parent, paramsJson);
			case "MultiDayOfWeek": return new MultiDayOfWeekMethod(parent, paramsJson);
			// An unrecognised name throws; a null name makes the string switch throw
			// NullPointerException instead.
			default: throw new Exception("Unknown timing method: " + methodString);
		}
	}
}
