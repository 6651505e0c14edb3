/*
 * Builds the timing Action named by the JSON "Method" field. "Sleep" yields a SleepMethod, and any
 * other name throws an Exception that quotes the method and the full action JSON.
 */
package com.lanlarex.tasker.tasks.actions.timing;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class TimingFactory {
	public static Action getActionMethod(final Task parentTask, final Json actionJson) throws Exception {
		String method = actionJson.getString("Method");
		System.out.println("TimingFactory.methodString: " + method);

		switch (method) {
			case "Sleep":
				return new SleepMethod(parentTask, actionJson);

			default:
				throw new Exception(String.format("Unknown Timing method: %s in %s", method, actionJson.toString()));
		}
	}
}
