/*
 * Answers whether today is one of the weekdays enabled in the action's JSON parameters. The
 * constructor reads one boolean per day, keyed by the English day name, and getResult checks the
 * current day against them on every call, so the outcome follows the clock rather than
 * construction time.
 */
package com.lanlarex.tasker.actions.timing;

import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.utils.JsonUtils;

import java.util.Calendar;
import java.util.Json;

public class MultiDayOfWeekMethod extends BooleanResultAction
{
	private final boolean _sunday;
	private final boolean _monday;
	private final boolean _tuesday;
	private final boolean _wednesday;
	private final boolean _thursday;
	private final boolean _friday;
	private final boolean _saturday;

	public MultiDayOfWeekMethod(Scope parent, Json json)
	{
		super(parent, json);
		// A missing or unreadable day key falls back to false, so an empty parameter object never
		// matches.
		_sunday = JsonUtils.getBoolean(_json.get("Sunday"), false);
		_monday = JsonUtils.getBoolean(_json.get("Monday"), false);
		_tuesday = JsonUtils.getBoolean(_json.get("Tuesday"), false);
		_wednesday = JsonUtils.getBoolean(_json.get("Wednesday"), false);
		_thursday = JsonUtils.getBoolean(_json.get("Thursday"), false);
		_friday = JsonUtils.getBoolean(_json.get("Friday"), false);
		_saturday = JsonUtils.getBoolean(_json.get("Saturday"), false);
	}

	@Override
	public boolean getResult() throws Throwable
	{
		// Calendar.getInstance uses the default time zone, which decides where the day boundary
		// falls.
		Calendar cal = Calendar.getInstance();
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		boolean result = false;
		switch (dayOfWeek)
		{
			case Calendar.SUNDAY: {result = _sunday; break;}
			case Calendar.MONDAY: {result = _monday; break;}
			case Calendar.TUESDAY: {result = _tuesday; break;}
			case Calendar.WEDNESDAY: {result = _wednesday; break;}
			case Calendar.THURSDAY: {result = _thursday; break;}
			case Calendar.FRIDAY: {result = _friday; break;}
			case Calendar.SATURDAY: {result = _saturday; break;}
		}
		return result;
	}
}
