/*
 * Blocks the running thread for a fractional number of seconds, read once at construction.
 */
package com.lanlarex.tasker.actions.timing;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class SleepSecondsMethod extends Action
{
	private final double _duration;

	public SleepSecondsMethod(Scope parent, Json json)
	{
		super(parent, json);
		_duration = _json.getDouble("Duration");
	}

	@Override
	public void execute() throws Throwable
	{
		try
		{
			// The cast truncates toward zero: 1.5 becomes 1500 ms and 0.0004 becomes 0.
			int durationMs = (int)(_duration * 1000);
			Thread.sleep(durationMs);
		}
		catch (InterruptedException ex)
		{
			throw new IOException("Error sleeping").initCause(ex);
		}
	}
}
