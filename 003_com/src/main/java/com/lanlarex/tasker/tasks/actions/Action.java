/*
 * Base for the steps a task runs: each holds its JSON and its "Params" object, and subclasses
 * implement execute. The helpers build child actions through ActionFactory and read typed
 * parameters, resolving some string values against the run's Scope.
 */
package com.lanlarex.tasker.tasks.actions;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public abstract class Action {
	protected final Task _parentTask;
	protected final Json _json;
	protected final Json _paramsJson;
	protected String _methodString;

	protected Action(Task parentTask, Json json) {
		_parentTask = parentTask;
		_json = json;
		_paramsJson = (Json)json.get("Params");
	}

	public abstract void execute(TaskRuntime taskRuntime) throws Throwable;

	public Action[] getActions(String actionsName) {
		Action[] actions;

		// A missing key yields an empty array; an entry that fails to build is logged and posted,
		// and its slot stays null.
		if (null != _paramsJson.get(actionsName)) {
			Json[] actionsJson = (Json[])_paramsJson.get(actionsName);
			actions = new Action[actionsJson.length];
			System.out.println(String.format("%d actions", actions.length));
			for (int i = 0; i < actions.length; i++) {
				Json actionJson = actionsJson[i];

				try {
					actions[i] = ActionFactory.getActionClass(_parentTask, actionJson);
					System.out.println(String.format("actions[i]: %s", actions[i].toString()));
				} catch (Throwable ex) {
					Throwable throwable = new Exception(String.format("error loading action in workspace \"%s\"", _parentTask
							.getTaskConfiguration().getWorkspaceConfigurationFile().getName())).initCause(ex);
					AppLog.error(throwable);
					ErrorMessage message = new ErrorMessage(ex.getMessage());
					MessagePumpEngine.postMessage(message.build());
				}
			}
		} else {
			actions = new Action[0];
		}

		return actions;
	}

	protected int getIntParam(String name, TaskRuntime taskRuntime) {
		// Integer.MIN_VALUE is returned when the parameter is absent or null.
		int result = Integer.MIN_VALUE;

		try {
			if (_paramsJson.containsKey(name)) {
				Object value = _paramsJson.get(name);

				if (null != value) {
					if (value instanceof String) {
						String variableName = (String)value;

						// hex literals, otherwise a scope variable or a decimal number
						if (variableName.startsWith("\\x") || variableName.startsWith("0x")) {
							value = variableName.substring(2);
							result = Integer.parseInt(value.toString(), 16);
						} else {
							if (taskRuntime.Scope.contains(variableName)) {
								value = taskRuntime.Scope.getVariable(variableName);
							}
							result = Integer.parseInt(value.toString());
						}
					} else {
						// Non-string values go through toString, so an integer 7 parses, while a
						// value whose text has a decimal point fails and is rethrown.
						result = Integer.parseInt(value.toString());
					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(String.format("Error getting %s parameter: %s", name, ex.getMessage()), ex);
		}

		return result;
	}

	protected double getDoubleParam(String name, TaskRuntime taskRuntime) {
		// Double.MIN_VALUE, the smallest positive double, is returned when the parameter is absent
		// or null.
		double result = Double.MIN_VALUE;

		try {
			if (_paramsJson.containsKey(name)) {
				Object value = _paramsJson.get(name);

				if (null != value) {
					if (value instanceof String) {
						String variableName = (String)value;

						// Only a "$" prefix triggers a lookup, so "$$" names reach GLOBAL through
						// Scope. An unset variable gives null, whose toString throws and surfaces
						// as the RuntimeException below.
						if (variableName.startsWith("$")) {
							value = taskRuntime.Scope.getVariable(variableName);
						}
					}
					result = Double.valueOf(value.toString());
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(String.format("Error getting %s parameter: %s", name, ex.getMessage()));
		}

		return result;
	}

	protected String getStringParam(String name, TaskRuntime taskRuntime) {

		try {
			if (!_paramsJson.containsKey(name)) {
				return null;
			}

			Object value = _paramsJson.get(name);

			// String.valueOf turns a stored null into the text "null", whereas an absent key
			// returns a real null.
			return String.valueOf(value);
		} catch (Exception ex) {
			throw new RuntimeException(String.format("Error getting %s parameter: %s", name, ex.getMessage()));
		}
	}

	@Override
	public String toString() {
		return String.format("%s", this.getClass().getName());
	}
}
