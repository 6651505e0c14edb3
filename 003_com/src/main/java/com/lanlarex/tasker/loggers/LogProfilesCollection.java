/*
 * Keeps the log profiles of one workspace keyed by name.
 */
package com.lanlarex.tasker.loggers;

import java.util.Hashtable;

public class LogProfilesCollection {
    /**
     * Hashtable is synchronized, and it throws NullPointerException for a null name or profile.
     */
    private final Hashtable<String, LogProfile> _collection = new Hashtable<String, LogProfile>();

    public void clear() {
        _collection.clear();
    }

    public void put(String logProfileName, LogProfile logProfile) {
        _collection.put(logProfileName, logProfile);
    }

    /**
     * Returns null when no profile is stored under that name.
     */
    public LogProfile getByName(String logProfileName) {
        return _collection.get(logProfileName);
    }
}
