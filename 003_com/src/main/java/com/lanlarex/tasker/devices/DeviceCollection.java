/*
 * Keeps devices keyed by lower-cased GUID in per-configuration collections, each of which mirrors
 * its entries into the shared GLOBAL collection. GLOBAL ignores put and clear when called on it
 * directly, so it is filled and emptied only through the other instances and holds the union of
 * their devices.
 */
package com.lanlarex.tasker.devices;

import java.util.Enumeration;
import java.util.Hashtable;

public class DeviceCollection {
    public final static DeviceCollection GLOBAL = new DeviceCollection();

    private final Hashtable<String, Device> _collection = new Hashtable<String, Device>();

    /**
     * Returns a shallow copy, so callers can iterate over it while devices are added or removed.
     */
    public Hashtable<String, Device> getDevices() {
        return (Hashtable)_collection.clone();
    }

    public void clear() {
        if(this == GLOBAL) {
            return;
        }

        // Removes only this instance's keys from GLOBAL, so entries added through other instances
        // remain.
        Enumeration<String> e = _collection.keys();

        while (e.hasMoreElements()) {
            String deviceGUID = e.nextElement();
            _collection.remove(deviceGUID);
            GLOBAL._collection.remove(deviceGUID);
        }
    }

    public void put( Device device) {
        if(this == GLOBAL) {
            return;
        }

        synchronized (_collection) {
            _collection.put(device.GUID.toLowerCase(), device);
            GLOBAL._collection.put(device.GUID.toLowerCase(), device);
        }
    }
    public boolean containsDeviceGUID(String deviceGUID) {
        synchronized (_collection) {
            // Lower-casing here matches put, so "ABC" and "abc" find the same device; a null GUID
            // throws NullPointerException from toLowerCase.
            deviceGUID = deviceGUID.toLowerCase();
            return _collection.containsKey(deviceGUID);
        }
    }
    public Device getByDeviceGUID(String deviceGUID) {
        synchronized (_collection) {
            deviceGUID = deviceGUID.toLowerCase();

            if (!_collection.containsKey(deviceGUID)) {
                throw new RuntimeException(String.format("%s device is not found", deviceGUID));
            }

            return _collection.get(deviceGUID);
        }
    }
}
