package com.lanlarex.janoslib.externalmodules;

import com.dallelor.janoslib.externalio.Type28;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;

/**
 * A temperature probe (a Type28 module), found through ExternalDeviceMap as "Type28_n".
 */
public class TempProbe {

    private final Type28 _device;

    /**
     * The reading of the latest update(), NaN when it failed.
     */
    public double Celsius = Double.NaN;

    TempProbe(Type28 device) {
        _device = device;
    }

    /**
     * Reads probe channel (1-based). Field "c" or "celsius" gives degrees Celsius, "f" or
     * "fahrenheit" degrees Fahrenheit, both as Double; names are matched ignoring case.
     */
    public static Object read(int channel, String fieldName) {
        TempProbe tempProbe = (TempProbe) ExternalDeviceMap.getByType("Type28_" + channel);
        if (null == tempProbe) {
            throw new RuntimeException("Temp Probe not present for channel " + channel);
        }
        tempProbe.update();
        if ("c".equalsIgnoreCase(fieldName) || "celsius".equalsIgnoreCase(fieldName)) {
            return tempProbe.Celsius;
        } else if ("f".equalsIgnoreCase(fieldName) || "fahrenheit".equalsIgnoreCase(fieldName)) {
            return tempProbe.getFahrenheit(tempProbe.Celsius);
        }
        throw new RuntimeException("Temp Probe unknown field name: " + fieldName);
    }

    /**
     * Reads the probe into Celsius. A failed read is logged and leaves NaN.
     */
    public void update() {
        try {
            synchronized (_device) {
                _device.read();
                Celsius = _device.Celsius;
            }
        } catch (IOException ex) {
            AppLog.error("error reading temp probe " + _device.AddressString, ex);
            Celsius = Double.NaN;
        }
    }

    public double getFahrenheit(double celsius) {
        return celsius * 9.0 / 5.0 + 32.0;
    }

    @Override
    public String toString() {
        return "TempProbe " + _device.AddressString;
    }
}
