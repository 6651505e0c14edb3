/*
 * Process-wide registry of trigger monitors, keyed by each monitor's getName() value. Adding a
 * monitor whose name is already present replaces the earlier one.
 */
package com.lanlarex.tasker.triggers;

import java.util.Hashtable;

public class TriggerMonitorCollection {
    private static final Hashtable<String, TriggerMonitor> Collection = new Hashtable<>();
    
    private TriggerMonitorCollection() {
    }
    
    public static void add(TriggerMonitor monitor) {
        synchronized (Collection) {
            Collection.put(monitor.getName(), monitor);
        }
    }
    
    /**
     * Returns a shallow copy, so later adds do not appear in it, but the monitors inside are the
     * same shared instances.
     */
    public static Hashtable<String, TriggerMonitor> getMonitors() {
        return (Hashtable<String, TriggerMonitor>)Collection.clone();
    }
    
    public static boolean containsMonitorName(String monitorName) {
        synchronized (Collection) {
            System.out.println("Collection.size(): " + Collection.size());
            System.out.println("Collection.containsKey(" + monitorName + "): " + Collection.containsKey(monitorName));
            return Collection.containsKey(monitorName);
        }
    }
    
    public static TriggerMonitor get(String monitorName) {
        synchronized (Collection) {
            return Collection.get(monitorName);
        }
    }
}
