/*
 * Base class for trigger conditions. Subclasses implement checkForTrigger, and alertListeners
 * hands each registered listener, in the order they were added, a new TriggerObject built from
 * this trigger.
 */
package com.lanlarex.tasker.triggers;

import java.util.ArrayList;

public abstract class Trigger {

	private final ArrayList<TriggerListener> _triggerListeners = new ArrayList<>();

	public abstract boolean checkForTrigger() throws Throwable;

	public void addTriggerListener(final TriggerListener triggerListener) {
		_triggerListeners.add(triggerListener);
	}

	protected void alertListeners() {
		_triggerListeners.stream().forEach((triggerListener) -> {
			System.out.println("trigger listener trigger " + triggerListener);
			triggerListener.onTrigger(new TriggerObject(this));
		});
	}

}
