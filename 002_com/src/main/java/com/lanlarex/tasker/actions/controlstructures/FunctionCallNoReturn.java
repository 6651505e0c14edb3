/*
 * Runs the action that SnapsCollection returns for a function name, looking it up anew on each
 * execute.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.taskerjson.SnapsCollection;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class FunctionCallNoReturn extends Action
{
	private final String _functionName;

	public FunctionCallNoReturn(Scope parent, Json paramsJson)
	{
		super(parent, paramsJson);

		_functionName = _json.getString("Name");
	}

	@Override
	public void execute() throws Throwable
	{
		Action action = SnapsCollection.getActionFor(_functionName);
		try
		{
			// An unknown name does nothing.
			if (null != action)
			{
				action.execute();
			}
		}
		catch (Throwable ex)
		{
			// Errors are logged and not rethrown, so the caller's remaining actions still run.
			AppLog.error("error executing " + _functionName, ex);
		}
	}
}
