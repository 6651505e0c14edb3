/*
 * Holds named variables in a Hashtable. Actions read and write them through their parent scope,
 * and every access is printed.
 */
package com.lanlarex.tasker.actions;

import java.util.Hashtable;

public class Scope
{
	public static final Scope Global = new Scope();
	private final Hashtable<String, Object> _varaibles = new Hashtable<>();

	public void setVariable(String key, Object value)
	{
		System.out.println(this + " set " + key + " to " + value + "  " + value.getClass());
		// Hashtable rejects null keys and values.
		_varaibles.put(key, value);
	}

	public Object getVariable(String key)
	{
		Object value = _varaibles.get(key);
		System.out.println(this + " get " + key);
		return value;
	}
}
