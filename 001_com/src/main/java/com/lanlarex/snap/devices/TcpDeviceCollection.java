/*
 * Keeps one process-wide registry of TCP device objects keyed by GUID. addTcpDevice stores an
 * entry and prints the whole list, and getDevices builds a new list from the table each time it is
 * called.
 */
package com.lanlarex.snap.devices;

import com.lanlarex.snap.actions.network.TcpDeviceSetMethod;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TcpDeviceCollection {
    private static final Hashtable<String, TcpDeviceSetMethod> DEVICE_COLLECTION_BY_GUID = new Hashtable<String, TcpDeviceSetMethod>();

    public static void addTcpDevice(TcpDeviceSetMethod tcpDevice) {
        String guid = tcpDevice.getGuid();
        System.out.println("guid: " + guid + ", tcpDevice.getName(): " + tcpDevice.getName());
        // A device whose GUID is already present replaces the earlier one, so the table holds at
        // most one device per GUID; a null GUID makes Hashtable.put throw NullPointerException.
        DEVICE_COLLECTION_BY_GUID.put(guid, tcpDevice);

        ArrayList<TcpDeviceSetMethod> devices = getDevices();
        System.out.println("devices: " + devices);
    }

    public static ArrayList<TcpDeviceSetMethod> getDevices() {
        ArrayList<TcpDeviceSetMethod> devices = new ArrayList<TcpDeviceSetMethod>();
        // Hashtable key enumeration has no defined order, so callers must not rely on the order of
        // the returned list.
        Enumeration<String> e = DEVICE_COLLECTION_BY_GUID.keys();
        while(e.hasMoreElements()) {
            String guid = e.nextElement();
            System.out.println("guid: " + guid);
            TcpDeviceSetMethod tcpDevice = DEVICE_COLLECTION_BY_GUID.get(guid);
            System.out.println("tcpDevice.getName(): " + tcpDevice.getName());
            devices.add(tcpDevice);
        }
        return devices;
    }
}
