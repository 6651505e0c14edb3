/*
 * When executed, stores a fixed value into a variable of the parent scope.
 */
package com.lanlarex.tasker.actions.assignment;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class SetVariable extends Action
{
	private final String _variableName;
	private final Object _value;

	public SetVariable(Scope parent, Json json)
	{
		super(parent, json);
		
		// Name serves both as the action name and as the variable name.
		_variableName = _json.getString("Name");
		// Value is stored as read, without "$" lookup.
		_value = json.get("Value");
	}

	@Override
	public void execute() throws Throwable
	{
		_parent.setVariable(_variableName, _value);
	}
}
