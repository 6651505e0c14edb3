/*
 * Date rule for every "RecurEvery" days counted from "StartDate": with StartDate 2024-01-01 and
 * RecurEvery 2, Jan 1, 3, 5... are allowed.
 */
package com.lanlarex.tasker.schedules.rules;

import java.util.Calendar;
import java.util.Json;

public class DailyDateRule extends DateRuleBase
	{
	public DailyDateRule(Json dateOptionsJson) throws Exception
		{
		super(dateOptionsJson);
		}

	@Override
	public long getNextValidDayStart(long startOfDay)
		{
		Calendar day = getDay(Math.max(startOfDay, _startDate));
		int remainder = (int) (daysFromStart(day) % _recurEvery);
		if (0 != remainder)
			{
			day.add(Calendar.DAY_OF_MONTH, _recurEvery - remainder);
			}
		return day.getTimeInMillis();
		}
	}
