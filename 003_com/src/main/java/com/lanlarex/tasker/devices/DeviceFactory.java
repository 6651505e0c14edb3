/*
 * Chooses the device class from the "Type" string of one device JSON object and constructs the
 * device from that same object.
 */
package com.lanlarex.tasker.devices;

import java.util.Json;

public class DeviceFactory
{
    public static Device getDevice(Json json) throws Throwable
    {
        Device result = null;

        String typeString = json.getString("Type");

        // The match is exact and case-sensitive; any other value throws with the type and the full
        // JSON, and a null type throws NullPointerException from the String switch.
        switch(typeString) {
            case "EthernetDevice":
                result = new EthernetDevice(json);
                break;

            case "SNMPDevice":
                result = new SNMPDevice(json);
                break;

            default:
                throw new Exception(String.format("Unknown Type: %s in %s", typeString, json.toString()));
        }

        return result;
    }
}
