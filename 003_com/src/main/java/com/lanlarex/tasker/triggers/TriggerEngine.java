/*
 * Keeps one TriggerMonitor per trigger name and reconciles these monitors with each new
 * configuration array.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.dallelor.janoslib.io.AppLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Json;

public class TriggerEngine {
    private Hashtable<String, TriggerMonitor> _triggers = new Hashtable<String, TriggerMonitor>();
    private Json[] _configJson;
    
    /**
     * Every existing monitor is stopped first. Each JSON entry then either creates a monitor for a
     * new name or updates the monitor with that name. Names not reached by a successful update are
     * stopped again and dropped, and finally every remaining monitor is started. Example: monitors
     * A and B with config [A, C] stop both, update A, create C, remove B, then start A and C. A
     * null array only stores null and leaves the monitors as they are.
     */
    public void updateConfig(Json[] jsonConfig, WorkspaceConfigurationFile workspaceConfigurationFile) {
        _configJson = jsonConfig;
        System.out.println("Trigger Json Config: " + _configJson);
        if (null == jsonConfig) {
            return;
        }
        ArrayList<String> currentTriggerNames = new ArrayList<String>();
        Enumeration<String> e = _triggers.keys();
        while (e.hasMoreElements()) {
            String triggerName = e.nextElement();
            currentTriggerNames.add(triggerName);
            TriggerMonitor triggerMonitor = _triggers.get(triggerName);
            triggerMonitor.stop();
        }
        for (Json triggerJson : _configJson) {
            String name = triggerJson.getString("Name");
            System.out.println("name: " + name);
            try {
            if (!_triggers.containsKey(name)) {
                AppLog.info("Create trigger monitor: " + name);
                TriggerMonitor triggerMonitor = new TriggerMonitor(triggerJson, workspaceConfigurationFile);
                _triggers.put(name, triggerMonitor);
            }
            else {
                AppLog.info("Update trigger monitor: " + name);
                TriggerMonitor triggerMonitor = _triggers.get(name);
                triggerMonitor.updateConfig(triggerJson);
                // The name comes off the removal list only after updateConfig succeeds, so a
                // monitor whose update throws is stopped and removed below. A failed creation just
                // leaves that name out. A name repeated in the array updates the monitor created
                // by its first entry.
                currentTriggerNames.remove(name);
            }
            }
            catch (Exception ex) {
                AppLog.error("Error loading trigger for " + name, ex);
            }
        }
        for (String removedTriggerName : currentTriggerNames) {
            TriggerMonitor triggerMonitor = _triggers.get(removedTriggerName);
            triggerMonitor.stop();
            _triggers.remove(removedTriggerName);
        }
        e = _triggers.keys();
        while (e.hasMoreElements()) {
            String triggerName = e.nextElement();
            TriggerMonitor triggerMonitor = _triggers.get(triggerName);
            triggerMonitor.start();
        }
       
    }
}
