/*
 * Counts an integer variable in the parent scope from Start to End and sets it before each pass of
 * the nested actions built at construction.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class ForLoop extends Action
{
	private final String _variable;
	private final Action[] _actions;

	public ForLoop(Scope parent, Json json)
	{
		super(parent, json);
		_variable = _json.getString("Variable");

		// Child slots stay null where the factory returned null or threw.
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
			// Bounds are read on each execute, so "$" variables resolve to their current values.
			int from = getIntParam("Start");
			int to = getIntParam("End");

			// Direction follows the bounds. Start 3 and End 1 count 3, 2, 1; equal bounds take the
			// descending branch and run once.
			boolean ascending = to > from;
			if (ascending)
			{
				for (int i = from; i <= to; i++)
				{
					_parent.setVariable(_variable, i);
					for (Action action : _actions)
					{
						action.execute();
					}
				}
			}
			else
			{
				for (int i = from; i >= to; i--)
				{
					_parent.setVariable(_variable, i);
					for (Action action : _actions)
					{
						action.execute();
					}
				}
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			// Any failure is printed and rethrown wrapped, which ends the loop.
			throw new Exception("error executing for loop").initCause(ex);
		}
	}
}
