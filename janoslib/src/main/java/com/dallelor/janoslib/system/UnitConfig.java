package com.dallelor.janoslib.system;

import com.dallelor.system.JANOS;

public class UnitConfig {

    /**
     * The unit's digital input count; the usage meters of the outputs follow the inputs'.
     */
    public static int getInputCount() {
        return (int) JANOS.getRegistryDouble("standin/InputCount", 8);
    }
}
