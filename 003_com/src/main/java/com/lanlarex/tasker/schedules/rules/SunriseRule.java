/*
 * Fires at the next sunrise at the device's latitude and longitude.
 */
package com.lanlarex.tasker.schedules.rules;

import com.lanlarex.tasker.schedules.Schedule;

public class SunriseRule extends SunEquationRule
	{
	@Override
	public void updateNextExecutionTime()
		{
		_nextExecutionTime = SUN_EQUATIONS.getNextSunrise(System.currentTimeMillis(), LATITUDE, LONGITUDE);
		Schedule.LOG.info("next sunrise: " + QUICK_DATE_FORMAT.format(_nextExecutionTime));
		}
	}
