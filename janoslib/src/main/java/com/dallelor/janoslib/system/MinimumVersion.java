package com.dallelor.janoslib.system;

import com.lanlarex.janoslib.Version;
import com.dallelor.system.JANOS;

public class MinimumVersion {

    /**
     * Whether the OS component's version, as the registry's "standin/Version/name" gives it, is at
     * least the minimum. An unknown or unreadable version counts as too old.
     */
    public static boolean atLeast(String component, String minimum) {
        try {
            String version = JANOS.getRegistryString("standin/Version/" + component, null);
            return null != version && Version.parse(version).compareTo(Version.parse(minimum)) >= 0;
        } catch (Exception ex) {
            return false;
        }
    }
}
