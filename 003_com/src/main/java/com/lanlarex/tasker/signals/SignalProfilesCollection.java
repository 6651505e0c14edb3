/*
 * Keeps signal profiles keyed by lower-cased name, with GLOBAL as a shared instance that mirrors
 * every profile added through any other instance. Calls to put and clear on GLOBAL itself do
 * nothing, so it changes only through other collections. Lookups lower-case the given name, which
 * makes them case-insensitive.
 */
package com.lanlarex.tasker.signals;

import java.util.Enumeration;
import java.util.Hashtable;

public class SignalProfilesCollection
	{
	public static final SignalProfilesCollection GLOBAL = new SignalProfilesCollection();
	private final Hashtable<String, SignalProfile> _collection = new Hashtable<String, SignalProfile>();

	// removes this collection's profiles here and from GLOBAL
	public void clear()
		{
		if (this == GLOBAL)
			{
			return;
			}
		Enumeration<String> e = _collection.keys();
		while (e.hasMoreElements())
			{
			String signalProfileName = e.nextElement();
			_collection.remove(signalProfileName);
			// Removing from GLOBAL by name also drops a profile that another collection stored
			// under the same name.
			GLOBAL._collection.remove(signalProfileName);
			}
		}

	// adds the profile here and to GLOBAL, keyed by lower case name
	public void put(SignalProfile signalProfile)
		{
		if (this == GLOBAL)
			{
			return;
			}
		final String lowerCaseSignalProfileName = signalProfile.Name.toLowerCase();
		synchronized (_collection)
			{
			_collection.put(lowerCaseSignalProfileName, signalProfile);
			GLOBAL._collection.put(lowerCaseSignalProfileName, signalProfile);
			}
		}

	public Hashtable<String, SignalProfile> getSignalProfiles()
		{
		// Returns a shallow copy, so callers can iterate or change the table without affecting
		// this collection, though the profile objects are shared.
		return (Hashtable<String, SignalProfile>)_collection.clone();
		}

	public boolean containsSignalProfileName(String signalProfileName)
		{
		synchronized (_collection)
			{
			// A null name throws NullPointerException here.
			return _collection.containsKey(signalProfileName.toLowerCase());
			}
		}

	public SignalProfile getByName(String signalProfileName)
		{
		synchronized (_collection)
			{
			return _collection.get(signalProfileName.toLowerCase());
			}
		}
	}
