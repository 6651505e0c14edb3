/*
 * Creates a trigger chosen by the JSON "Method" value and registers it with TriggerCollection
 * before returning it, so a created trigger starts working at once. An unknown method throws
 * instead of returning null.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class TriggerFactory {

	public static Trigger getTriggerMethod(final Scope parent, final Json json) throws Exception {
		final String methodString = json.getString("Method");
		Trigger trigger = null;
		switch (methodString) {
		case "MonitorTrigger": trigger = new MonitorTrigger(parent, json); break;
		case "InternalIoTrigger": trigger = new InternalIoMonitorTrigger(parent, json); break;
		case "ScheduleAt": trigger = new ScheduleAtMethod(parent, json); break;
		case "Every": trigger = new IntervalTrigger(parent, json); break;
		default: throw new Exception("Unknown trigger method: " + methodString);
		}
		// Every path that reaches here has set the trigger, because the default case throws.
		if (null != trigger) {
			TriggerCollection.addTrigger(trigger);
		}
		return trigger;
	}

}
