/*
 * Base of the date part of a time-of-day schedule rule: getNextValidDayStart gives the start
 * (local midnight) of the first allowed day on or after the given day. "StartDate" (yyyy-MM-dd)
 * is the first allowed day; without it the rule counts from the day it is loaded. "RecurEvery"
 * gives the step in days or weeks, 1 when absent.
 */
package com.lanlarex.tasker.schedules.rules;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Json;

public abstract class DateRuleBase
	{
	protected static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

	protected final long _startDate;
	protected final int _recurEvery;

	protected DateRuleBase(Json dateOptionsJson) throws Exception
		{
		String startDateString = dateOptionsJson.getString("StartDate");
		if (null == startDateString || 0 == startDateString.length())
			{
			_startDate = truncate(System.currentTimeMillis()).getTimeInMillis();
			}
		else
			{
			_startDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDateString).getTime();
			}
		int recurEvery = dateOptionsJson.containsKey("RecurEvery") ? dateOptionsJson.getInt("RecurEvery") : 1;
		_recurEvery = (0 < recurEvery) ? recurEvery : 1;
		}

	public abstract long getNextValidDayStart(long startOfDay);

	/**
	 * The local midnight of the day a start of day falls in. A midnight moved by whole days is off by
	 * an hour across a daylight saving change, so three hours are added before truncating.
	 */
	protected static Calendar getDay(long startOfDay)
		{
		return truncate(startOfDay + 3 * 60 * 60 * 1000L);
		}

	private static Calendar truncate(long time)
		{
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
		}

	/**
	 * Whole days from the start date to day; rounding absorbs a daylight saving hour.
	 */
	protected long daysFromStart(Calendar day)
		{
		return Math.round((day.getTimeInMillis() - _startDate) / (double) DAY_MILLIS);
		}
	}
