/*
 * Runs its nested actions a fixed number of times in the parent scope.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class Repeat extends Action
{
	private final int _count;
	private final Action[] _actions;

	public Repeat(Scope parent, Json json)
	{
		super(parent, json);

		// Count is read once at construction, so a "$" variable is resolved then and not on each
		// execute.
		_count = getIntParam("Count");
		Json[] actions = (Json[]) _json.get("Actions");
		_actions = new Action[actions.length];
		for (int i = 0; i < actions.length; i++)
		{
			Json actionJson = actions[i];
			try
			{
				_actions[i] = ActionFactory.getActionClass(parent, actionJson);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void execute() throws Throwable
	{
		try
		{
			// Counts 1 through Count. Count 3 runs the actions three times; zero or a negative
			// count runs none.
			for (int i = 1; i <= _count; i++)
			{
				for (Action action : _actions)
				{
					action.execute();
				}
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			throw new Exception("error executing repeat loop").initCause(ex);
		}
	}
}
