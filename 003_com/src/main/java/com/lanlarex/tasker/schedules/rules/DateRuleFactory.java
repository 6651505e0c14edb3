/*
 * Builds a date rule from the "DateRecurranceType" string in a JSON object: "None" gives a
 * one-time rule, "Daily" a daily rule and "Weekly" a weekly rule, while any other value gives
 * null. Any exception while reading or constructing is logged, posted as an error message and also
 * yields null, so callers must handle null.
 */
package com.lanlarex.tasker.schedules.rules;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.schedules.Schedule;
import com.lanlarex.tasker.web.handlers.ErrorMessage;

import java.util.Json;

public class DateRuleFactory
	{
	public static DateRuleBase getRule(Json dateOptionsJson)
		{
		try
			{
			Schedule.LOG.info("loading Date Rule from " + dateOptionsJson);
			String dateRecurranceType = dateOptionsJson.getString("DateRecurranceType");
			System.out.println("dateRecurranceType: " + dateRecurranceType);
			// A null type string makes the switch throw NullPointerException, which the catch
			// below turns into a null result.
			switch (dateRecurranceType)
				{
				case "None":
					return new OneTimeDateRule(dateOptionsJson);
                case "Daily":
                    return new DailyDateRule(dateOptionsJson);
				case "Weekly":
					return new WeeklyDateRule(dateOptionsJson);
				default:
					return null;
				}
			}
		catch (Throwable ex)
			{
			Throwable throwable = new Exception("unable to load date rule: " + dateOptionsJson).initCause(ex);
			Schedule.LOG.error(throwable);
			ErrorMessage message = new ErrorMessage(throwable);
			MessagePumpEngine.postMessage(message.build());
			}
		return null;
		}
	}
