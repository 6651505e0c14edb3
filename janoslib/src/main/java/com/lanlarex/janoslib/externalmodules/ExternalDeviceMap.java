package com.lanlarex.janoslib.externalmodules;

import com.dallelor.janoslib.externalio.Type28;
import com.dallelor.janoslib.externalio.Type7E;
import com.dallelor.janoslib.externalio.TypeFD;
import com.dallelor.janoslib.externalio.TypeFE;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.ExternalUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * The external modules by type string: "Type28_n" gives the n-th (1-based) TempProbe, "Type7E_n"
 * the EnvironSensor, "TypeFD_n" the TenVoltModule and "TypeFE_n" the FourTwentyModule. Type
 * strings are matched ignoring case.
 */
public class ExternalDeviceMap {

    private static final String[] TYPES = {"28", "7e", "fd", "fe"};
    private static final Map<String, Object> DEVICES = new Hashtable<>();
    private static boolean _started = false;

    private ExternalDeviceMap() {
    }

    /**
     * Fills the map with the modules listed in the registry. Only the first call does this.
     */
    public static synchronized void start() {
        if (_started) {
            return;
        }
        _started = true;
        for (String type : TYPES) {
            try {
                int count = ExternalUtils.getDeviceCountForType(type);
                for (int number = 1; number <= count; number++) {
                    getByType("Type" + type + "_" + number);
                }
            } catch (IOException ex) {
                AppLog.error("error listing type " + type + " modules", ex);
            }
        }
    }

    /**
     * Returns the module for the type string, or null when there is none. A module not in the map
     * yet is looked up and added, so modules listed after start() are found too.
     */
    public static Object getByType(String typeString) {
        start();
        String key = typeString.toLowerCase();
        Object device = DEVICES.get(key);
        if (null == device) {
            device = lookUp(key);
            if (null != device) {
                AppLog.info("external device " + typeString + ": " + device);
                DEVICES.put(key, device);
            }
        }
        return device;
    }

    private static Object lookUp(String key) {
        int underscorePos = key.lastIndexOf("_");
        if (-1 == underscorePos) {
            return null;
        }
        int number;
        try {
            number = Integer.parseInt(key.substring(underscorePos + 1));
        } catch (NumberFormatException ex) {
            return null;
        }
        switch (key.substring(0, underscorePos)) {
            case "type28":
                Type28 type28 = Type28.getByNumber(number);
                return null == type28 ? null : new TempProbe(type28);
            case "type7e":
                Type7E type7E = Type7E.getByNumber(number);
                return null == type7E ? null : new EnvironSensor(type7E);
            case "typefd":
                TypeFD typeFD = TypeFD.getByNumber(number);
                return null == typeFD ? null : new TenVoltModule(typeFD);
            case "typefe":
                TypeFE typeFE = TypeFE.getByNumber(number);
                return null == typeFE ? null : new FourTwentyModule(typeFE);
        }
        return null;
    }
}
