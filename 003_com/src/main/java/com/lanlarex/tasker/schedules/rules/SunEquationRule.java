/*
 * Abstract base giving subclasses one shared SunEquations instance and the device latitude and
 * longitude, read once at class load from registry keys with 0 as the default; subclasses must
 * supply updateNextExecutionTime.
 */
package com.lanlarex.tasker.schedules.rules;

import com.lanlarex.tasker.schedules.rules.sunequation.SunEquations;
import com.dallelor.janoslib.system.RegistryHelper;

abstract class SunEquationRule extends ScheduleRuleBase
	{
	protected static final SunEquations SUN_EQUATIONS = new SunEquations();
	protected static final double LATITUDE = RegistryHelper.getRegistryKey("device/latitude", 0.0);
	protected static final double LONGITUDE = RegistryHelper.getRegistryKey("device/longitude", 0.0);

	public SunEquationRule()
		{
		}

	@Override
	public abstract void updateNextExecutionTime();
	}
