/*
 * Base of the rules a schedule holds. ScheduleMonitor reads getNextExecutionTime on every pass and
 * calls updateNextExecutionTime after the rule fires. The first time is computed on first use,
 * because a subclass's fields are not set yet while this constructor runs.
 */
package com.lanlarex.tasker.schedules.rules;

import com.dallelor.janoslib.text.QuickDateFormat;

public abstract class ScheduleRuleBase
	{
	protected static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat("MM/dd/yyyy HH:mm:ss.fff");

	/**
	 * Long.MIN_VALUE until the first update; Long.MAX_VALUE means the rule never fires again.
	 */
	protected long _nextExecutionTime = Long.MIN_VALUE;

	public long getNextExecutionTime()
		{
		if (Long.MIN_VALUE == _nextExecutionTime)
			{
			updateNextExecutionTime();
			}
		return _nextExecutionTime;
		}

	public abstract void updateNextExecutionTime();
	}
