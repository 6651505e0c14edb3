/*
 * Fires at the next sunset at the device's latitude and longitude.
 */
package com.lanlarex.tasker.schedules.rules;

import com.lanlarex.tasker.schedules.Schedule;

public class SunsetRule extends SunEquationRule
	{
	@Override
	public void updateNextExecutionTime()
		{
		_nextExecutionTime = SUN_EQUATIONS.getNextSunset(System.currentTimeMillis(), LATITUDE, LONGITUDE);
		Schedule.LOG.info("next sunset: " + QUICK_DATE_FORMAT.format(_nextExecutionTime));
		}
	}
