/*
 * Date rule for a single day: every query gives the start of "StartDate", even once it is past.
 */
package com.lanlarex.tasker.schedules.rules;

import java.util.Json;

public class OneTimeDateRule extends DateRuleBase
	{
	public OneTimeDateRule(Json dateOptionsJson) throws Exception
		{
		super(dateOptionsJson);
		}

	@Override
	public long getNextValidDayStart(long startOfDay)
		{
		return _startDate;
		}
	}
