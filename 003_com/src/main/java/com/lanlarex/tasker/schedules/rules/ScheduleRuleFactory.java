/*
 * Chooses the schedule rule type from the JSON "ScheduleType" string: "On Boot", "Sunrise" and
 * "Sunset" build rules with no settings, "Schedule" builds a ScheduleRule from the same JSON, and
 * any other value gives null. Failures are logged, posted as an error message and also return
 * null.
 */
package com.lanlarex.tasker.schedules.rules;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.schedules.Schedule;
import com.lanlarex.tasker.web.handlers.ErrorMessage;

import java.util.Json;

public class ScheduleRuleFactory
	{
	public static ScheduleRuleBase getRule(Schedule schedule, Json json)
		{
		try
			{
			Schedule.LOG.info("loading Rule from " + json);
			String scheduleType = json.getString("ScheduleType");
			System.out.println("scheduleType: " + scheduleType);
			switch (scheduleType)
				{
				case "On Boot":
					return new OnBootRule();
				case "Sunrise":
					return new SunriseRule();
				case "Sunset":
					return new SunsetRule();
				case "Schedule":
					return new ScheduleRule(schedule, json);
				default:
					return null;
				}
			}
		catch (Throwable ex)
			{
			// The wrapper keeps the original exception as its cause and adds the JSON text for
			// context.
			Throwable throwable = new Exception("unable to load rule: " + json).initCause(ex);
			Schedule.LOG.error(throwable);
			ErrorMessage message = new ErrorMessage(throwable);
			MessagePumpEngine.postMessage(message.build());
			}
		return null;
		}
	}
