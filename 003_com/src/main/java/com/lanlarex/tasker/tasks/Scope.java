/*
 * Holds named variables for one task run, and routes names starting "$$" to a single process-wide
 * GLOBAL scope so that they are shared across runs. The name "_debug_", in any letter case, is not
 * stored; it sets a flag that makes setVariable log each assignment.
 */
package com.lanlarex.tasker.tasks;

import java.util.Enumeration;
import java.util.Hashtable;

public class Scope {

	private static final Scope GLOBAL = new Scope();

	private final Hashtable<String, Object> _varaibles = new Hashtable<String, Object>();
	boolean _debug_;

	public static Scope getGlobal() {
		return GLOBAL;
	}

	public boolean isDebug() {
		return _debug_;
	}

	public void setVariable(String variable, Object value) {
		if ("_debug_".equalsIgnoreCase(variable)) {
			_debug_ = (Boolean)value;
		} else {
			boolean isGlobal = variable.startsWith("$$");

			// A "$$" name set on a local scope is written to GLOBAL and also kept locally, but
			// getVariable and contains read it only from GLOBAL.
			if (GLOBAL != this && isGlobal) {
				GLOBAL.setVariable(variable, value);
			}

			if (_debug_) {
				System.out.println(String.format("   %s - set %s to %s", this.toString(), variable, value.toString()));
			}

			_varaibles.put(variable, value);
		}
	}

	public Object getVariable(String variable) {
		boolean isGlobal = variable.startsWith("$$");

		if (GLOBAL != this && isGlobal) {
			return GLOBAL.getVariable(variable);
		} else {
			return _varaibles.get(variable);
		}
	}

	public boolean contains(String variable) {
		boolean isGlobal = variable.startsWith("$$");

		if (GLOBAL != this && isGlobal) {
			return GLOBAL.contains(variable);
		} else {
			return _varaibles.containsKey(variable);
		}
	}

	public void print() {
		Enumeration<String> e = _varaibles.keys();

		while (e.hasMoreElements()) {
			String variable = e.nextElement();
			Object value = _varaibles.get(variable);

			System.out.println(String.format("   %s - %s is %s", this.toString(), variable, value.toString()));
		}
	}
}
