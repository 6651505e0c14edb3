/*
 * Static, process-wide registry of TriggerProfile objects keyed by profile name. clear,
 * containsTriggerProfileName, put and get lock the table, and getTriggerProfiles returns a shallow
 * clone that callers can iterate without holding the lock.
 */
package com.lanlarex.tasker.triggers;

import java.util.Hashtable;

public class TriggerProfilesCollection {

	private static final Hashtable<String, TriggerProfile> Collection = new Hashtable<>();

	private TriggerProfilesCollection() {
	}

	public static void clear() {
		synchronized (Collection) {
			Collection.clear();
		}
	}

	public static Hashtable<String, TriggerProfile> getTriggerProfiles() {
		return (Hashtable<String, TriggerProfile>) Collection.clone();
	}

	public static boolean containsTriggerProfileName(final String triggerProfileName) {
		boolean result;
		synchronized (Collection) {
			System.out.println("Collection.size(): " + Collection.size());
			System.out.println("Collection.containsKey(" + triggerProfileName + "): " + Collection.containsKey(triggerProfileName));
			result = Collection.containsKey(triggerProfileName);
		}
		return result;
	}

	/**
	 * Keyed by triggerProfile.Name, so a second profile with the same name replaces the first.
	 */
	public static void put(final String triggerProfileName, final TriggerProfile triggerProfile) {
		synchronized (Collection) {
			Collection.put(triggerProfile.Name, triggerProfile);
		}
	}

	/**
	 * Returns null for an unknown name.
	 */
	public static TriggerProfile get(final String triggerProfileName) {
		synchronized (Collection) {
			return Collection.get(triggerProfileName);
		}
	}
}
