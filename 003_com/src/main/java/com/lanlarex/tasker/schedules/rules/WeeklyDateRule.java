/*
 * Date rule for the week days named in "Days" (e.g. ["Monday", "Friday"]; the first three letters
 * count, any letter case) of every "RecurEvery" weeks, the weeks starting on Sunday and counted
 * from the week of "StartDate".
 */
package com.lanlarex.tasker.schedules.rules;

import java.util.Calendar;
import java.util.Json;

public class WeeklyDateRule extends DateRuleBase
	{
	private static final String[] DAY_NAMES = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first.
	 */
	private final boolean[] _days = new boolean[7];

	public WeeklyDateRule(Json dateOptionsJson) throws Exception
		{
		super(dateOptionsJson);
		Object[] days = (Object[]) dateOptionsJson.get("Days");
		boolean any = false;
		if (null != days)
			{
			for (Object dayObject : days)
				{
				String dayString = String.valueOf(dayObject).trim().toLowerCase();
				for (int i = 0; i < DAY_NAMES.length; i++)
					{
					if (dayString.startsWith(DAY_NAMES[i]))
						{
						_days[i] = true;
						any = true;
						}
					}
				}
			}
		if (!any)
			{
			throw new IllegalArgumentException("no week day selected");
			}
		}

	@Override
	public long getNextValidDayStart(long startOfDay)
		{
		Calendar day = getDay(Math.max(startOfDay, _startDate));
		Calendar startWeek = getDay(_startDate);
		startWeek.add(Calendar.DAY_OF_MONTH, 1 - startWeek.get(Calendar.DAY_OF_WEEK));
		// a selected day is found within RecurEvery weeks plus one
		for (int i = 0; i < 7 * (_recurEvery + 1); i++)
			{
			int dayOfWeek = day.get(Calendar.DAY_OF_WEEK) - 1;
			long week = Math.round((day.getTimeInMillis() - startWeek.getTimeInMillis()) / (double) DAY_MILLIS - dayOfWeek) / 7;
			if (_days[dayOfWeek] && 0 == week % _recurEvery)
				{
				break;
				}
			day.add(Calendar.DAY_OF_MONTH, 1);
			}
		return day.getTimeInMillis();
		}
	}
