/*
 * Tests whether the current time of day lies between From and To, inclusive at both ends; when To
 * is not after From the window wraps past midnight, so 22:00 to 06:00 matches evenings and early
 * mornings.
 */
package com.lanlarex.tasker.actions.timing;

import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.utils.DateUtils;

import java.util.Json;

public class TimeRangeMethod extends BooleanResultAction
{
	private final String _fromTimeOfDayString;
	private long _fromTimeOfDay;
	private final String _toTimeOfDayString;
	private long _toTimeOfDay;

	public TimeRangeMethod(Scope parent, Json json)
	{
		super(parent, json);

		_fromTimeOfDayString = _json.getString("From");
		// An absent bound leaves its field at 0.
		if (null != _fromTimeOfDayString)
		{
			_fromTimeOfDay = DateUtils.getTimeInDayFromString(_fromTimeOfDayString);
		}
		_toTimeOfDayString = _json.getString("To");
		if (null != _toTimeOfDayString)
		{
			_toTimeOfDay = DateUtils.getTimeInDayFromString(_toTimeOfDayString);
		}
	}

	@Override
	public boolean getResult() throws Throwable
	{
		long millisIntoDay = DateUtils.getMillisIntoDay();
		boolean result = false;
		if (_toTimeOfDay > _fromTimeOfDay)
		{
			result = (_fromTimeOfDay <= millisIntoDay) && (_toTimeOfDay >= millisIntoDay);
		}
		else
		{
			// Equal bounds land here and match all day, as any value is at least From or at most
			// To.
			result = (_fromTimeOfDay <= millisIntoDay) || (_toTimeOfDay >= millisIntoDay);
		}
		return result;
	}
}
