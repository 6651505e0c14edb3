package com.dallelor.janoslib.system;

import com.dallelor.system.JANOS;

public class RegistryHelper {

    public static String getRegistryKey(String key, String defaultValue) {
        return JANOS.getRegistryString(key, defaultValue);
    }

    public static int getRegistryKey(String key, int defaultValue) {
        return (int) JANOS.getRegistryDouble(key, defaultValue);
    }

    public static double getRegistryKey(String key, double defaultValue) {
        return JANOS.getRegistryDouble(key, defaultValue);
    }

    /**
     * The comma-separated values of a key, or of the default when the key is not set.
     */
    public static String[] getRegistryKeys(String key, String defaultValue) {
        return getRegistryKey(key, defaultValue).split(",");
    }
}
