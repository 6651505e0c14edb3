/*
 * Runs a named list of nested actions in order; the list is built at construction through
 * getActions with the same parent scope.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class Function extends Action
{
	private final String _name;
	private final Action[] _actions;

	public Function(Scope parent, Json json)
	{
		super(parent, json);

		_name = json.getString("Name");
		_actions = super.getActions("Actions");
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public void execute() throws Throwable
	{
		try
		{
			for (Action action : _actions)
			{
				action.execute();
			}
		}
		catch (Throwable ex)
		{
			// Failures are wrapped without being printed, unlike in the loop structures.
			throw new Exception("error executing function").initCause(ex);
		}
	}
}
