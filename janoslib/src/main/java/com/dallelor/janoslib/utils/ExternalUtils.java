package com.dallelor.janoslib.utils;

import com.dallelor.system.JANOS;

import java.io.IOException;

/**
 * Finds external modules through the registry. The key "Externals/<type>" (for example
 * "Externals/fd") holds a comma-separated list of 16-hex-digit device addresses, one per module of
 * that type. Modules are numbered from 1 in list order.
 */
public class ExternalUtils {

    private ExternalUtils() {
    }

    /**
     * Returns the address of the number-th (1-based) module of the type, as listed in the
     * registry. Throws IOException when there is no such module.
     */
    public static String getDeviceAddressFor(String type, int number) throws IOException {
        String[] addresses = getAddresses(type);
        if (number < 1 || number > addresses.length) {
            throw new IOException(String.format("no type %s module number %d", type, number));
        }
        return addresses[number - 1];
    }

    public static int getDeviceCountForType(String type) throws IOException {
        return getAddresses(type).length;
    }

    /**
     * An unset or empty key gives no addresses.
     */
    private static String[] getAddresses(String type) {
        String[] addresses = JANOS.getRegistryKey("Externals/" + type);
        if (null == addresses || (1 == addresses.length && addresses[0].isEmpty())) {
            return new String[0];
        }
        return addresses;
    }
}
