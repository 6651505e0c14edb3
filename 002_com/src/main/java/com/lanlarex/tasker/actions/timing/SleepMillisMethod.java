/*
 * Blocks the running thread for a whole number of milliseconds read from the Duration parameter.
 */
package com.lanlarex.tasker.actions.timing;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class SleepMillisMethod extends Action
{
	public SleepMillisMethod(Scope parent, Json json)
	{
		super(parent, json);
	}

	@Override
	public void execute() throws Throwable
	{
		try
		{
			// Duration is re-read from the JSON on every execute.
			int duration = _json.getInt("Duration");
			Thread.sleep(duration);
		}
		catch (InterruptedException ex)
		{
			throw new IOException("Error sleeping").initCause(ex);
		}
	}
}
