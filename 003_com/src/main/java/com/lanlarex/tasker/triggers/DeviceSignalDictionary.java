/*
 * Resolves a device name such as "Type28_2" to an external module and caches the result. The
 * prefix picks the module family, and the number after the last underscore picks a one-based index
 * within it. A name with no underscore means index 1. Only successful lookups are cached, so a
 * name that resolves to nothing is looked up again on the next call.
 */
package com.lanlarex.tasker.triggers;

import com.dallelor.janoslib.externalio.ExternalModule;
import com.dallelor.janoslib.externalio.Type28;
import com.dallelor.janoslib.externalio.Type7E;
import com.dallelor.janoslib.externalio.TypeFD;
import com.dallelor.janoslib.externalio.TypeFE;
import com.dallelor.janoslib.io.AppLog;

import java.util.Hashtable;

public class DeviceSignalDictionary {

    /**
     * Keys are the full lowercased names including the index suffix, so "TYPE28_2" and "type28_2"
     * share one entry.
     */
    private static final Hashtable<String, ExternalModule> DeviceHash = new Hashtable<>();

    public static ExternalModule get(String deviceString) {
        System.out.println("deviceString: "+deviceString);
        String lowerCaseDeviceString = deviceString.toLowerCase();
        // For "Type28_2", the lowercased text is "type28_2", the underscore is at position 6, the
        // suffix "2" gives index 2, and Type28.getByIndex(1) is called.
        int deviceIndexPos = lowerCaseDeviceString.lastIndexOf("_");
        int deviceIndex = 1;
        if(-1 != deviceIndexPos) {

            String deviceIndexString = lowerCaseDeviceString.substring(deviceIndexPos+1);

           // A non-numeric suffix, as in "type28_a", throws NumberFormatException here.
           deviceIndex = Integer.parseInt(deviceIndexString);
        }
        System.out.println("lowerCaseDeviceString: "+lowerCaseDeviceString);
        System.out.println("deviceIndex: "+deviceIndex);

        ExternalModule externalModule = null;

        if(!DeviceHash.containsKey(lowerCaseDeviceString)) {

            // The one-based index is turned into a zero-based one; a name matching none of the
            // four prefixes leaves the module null.
            if(lowerCaseDeviceString.startsWith("type28"))
                externalModule = Type28.getByIndex(deviceIndex - 1);
            else if(lowerCaseDeviceString.startsWith("type7e"))
                externalModule = Type7E.getByIndex(deviceIndex - 1);
            else if(lowerCaseDeviceString.startsWith("typefd"))
                externalModule = TypeFD.getByIndex(deviceIndex - 1);
            else if(lowerCaseDeviceString.startsWith("typefe"))
                externalModule = TypeFE.getByIndex(deviceIndex - 1);

            // Null results are not stored.
            if(null != externalModule) {
                AppLog.info("Add device entry for "+lowerCaseDeviceString+": "+externalModule);
                DeviceHash.put(lowerCaseDeviceString, externalModule);
            }
        }

        if(DeviceHash.containsKey(lowerCaseDeviceString))
            externalModule = DeviceHash.get(lowerCaseDeviceString);

        return externalModule;
    }
}
