/*
 * Base for every configured action. The constructor keeps the owning Scope and the action's JSON,
 * and reads the common Name, Disabled and Guid fields once. Subclasses implement execute and use
 * the param getters, which replace a string value starting with "$" by the variable of that name
 * in the parent scope. getActions builds nested child actions through ActionFactory and gives them
 * the same parent scope.
 */
package com.lanlarex.tasker.actions;

import com.dallelor.janoslib.utils.JsonUtils;

import java.util.Json;

public abstract class Action
{
	protected final Scope _parent;
	protected final Json _json;
	protected String _methodString;

	protected final String _name;
	protected final boolean _disabled;
	protected final String _guid;

	protected Action(Scope parent, Json json)
	{
		_parent = parent;
		_json = json;
		_name = _json.getString("Name");
		_disabled = JsonUtils.getBoolean(_json.get("Disabled"), false);
		_guid = _json.getString("Guid");
	}

	public String getName()
	{
		return _name;
	}

	public boolean isDisabled()
	{
		return _disabled;
	}

	public String getGuid()
	{
		return _guid;
	}

	public abstract void execute() throws Throwable;

	public Action[] getActions(String actionsName)
	{
		Action[] actions;
		// A missing key gives an empty array. A slot stays null when the factory returns null (an
		// empty or disabled entry) or throws; the error is only printed.
		if (null != _json.get(actionsName))
		{
			Json[] actionsJson = (Json[]) _json.get(actionsName);
			actions = new Action[actionsJson.length];
			for (int i = 0; i < actions.length; i++)
			{
				Json actionJson = actionsJson[i];
				try
				{
					actions[i] = ActionFactory.getActionClass(_parent, actionJson);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			actions = new Action[0];
		}
		return actions;
	}

	protected int getIntParam(String name)
	{
		Object value = _json.get(name);
		if (value instanceof String)
		{
			String variableName = (String) value;
			if (variableName.startsWith("$"))
			{
				value = _parent.getVariable(variableName);
			}
		}
		return Integer.parseInt(value.toString());
	}

	protected double getDoubleParam(String name)
	{
		// Double.MIN_VALUE, the smallest positive double, is returned when the key is absent or
		// holds null.
		double result = Double.MIN_VALUE;
		if (_json.containsKey(name))
		{
			Object value = _json.get(name);
			if (null != value)
			{
				if (value instanceof String)
				{
					String variableName = (String) value;
					if (variableName.startsWith("$"))
					{
						value = _parent.getVariable(variableName);
					}
				}
				result = Double.valueOf(value.toString());
			}
		}
		return result;
	}

	protected String getStringParam(String name)
	{
		// There is no "$" lookup here, and a null value becomes the string "null".
		Object value = _json.get(name);
		return String.valueOf(value);
	}
}
