/*
 * Builds a "devices.update" message that lists each TCP device as a JSON object with its GUID and
 * Name, in list order.
 */
package com.lanlarex.taskerjson.messagehandlers.devices;

import com.lanlarex.snap.actions.network.TcpDeviceSetMethod;
import com.lanlarex.taskerjson.messagehandlers.SnapApplicationMsg;

import java.util.ArrayList;
import java.util.Json;

public class DevicesUpdateMessage extends SnapApplicationMsg {

    public DevicesUpdateMessage(ArrayList<TcpDeviceSetMethod> devicesArrayList) {
        super("devices.update");
        
        // A null list leaves the message without any Devices field, while an empty list gives an
        // empty Devices array.
        if (null != devicesArrayList) {
            
            ArrayList<Json> devicesJsonArrayList = new ArrayList<Json>();
            for (TcpDeviceSetMethod tcpDevice : devicesArrayList) {
                Json deviceJson = new Json();
                deviceJson.put("GUID", tcpDevice.getGuid());
                deviceJson.put("Name", tcpDevice.getName());
                
                devicesJsonArrayList.add(deviceJson);
            }
            
            // The list becomes a Json array, matching how Snaps arrays are read back as Json[].
            super.put("Devices",  devicesJsonArrayList.toArray(new Json[devicesJsonArrayList.size()]));

            }
    }
    

}
