/*
 * Rebuilds a private device collection from a JSON array of device definitions, turning each entry
 * into a device through DeviceFactory; every device added also lands in the global collection.
 */
package com.lanlarex.tasker.devices;

import com.lanlarex.tasker.WorkspaceConfigurationFile;

import java.util.Json;

public class DeviceConfiguration {
    private final WorkspaceConfigurationFile _workspaceConfigurationFile;
    private final DeviceCollection _deviceCollection = new DeviceCollection();

    public DeviceConfiguration(WorkspaceConfigurationFile workspaceConfigurationFile) {
        _workspaceConfigurationFile = workspaceConfigurationFile;
    }

    public void loadConfiguration(Json[] deviceListJsonArray) throws Throwable {
        // A null or empty array returns early and keeps the devices already loaded.
        if(null == deviceListJsonArray || 0 == deviceListJsonArray.length) {
            return;
        }

        _deviceCollection.clear();

        // If the factory throws for one entry, the loop stops and the devices put before it stay
        // registered.
        for (Json deviceJson : deviceListJsonArray) {
            Device device = DeviceFactory.getDevice(deviceJson);
            _deviceCollection.put(device);
        }
    }
}
