/*
 * Base for actions that yield a boolean through getResult and serve as conditions; execute does
 * nothing.
 */
package com.lanlarex.tasker.actions;

import java.util.Json;

public abstract class BooleanResultAction extends Action
{
	/**
	 * Hides the base field and is read from the same Name key.
	 */
	protected final String _name;
	
	protected BooleanResultAction(Scope parent, Json json)
	{
		super(parent, json);
		_name = _json.getString("Name");
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public void execute()
	{
	}

	public abstract boolean getResult() throws Throwable;
}
