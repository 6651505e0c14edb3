package com.lanlarex.janoslib.externalmodules;

import com.dallelor.janoslib.externalio.Type7E;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;

/**
 * An environmental sensor (a Type7E module), found through ExternalDeviceMap as "Type7E_n".
 */
public class EnvironSensor {

    private final Type7E _device;

    /**
     * The readings of the latest update(), NaN when it failed.
     */
    public double Celsius = Double.NaN;
    public double Humidity = Double.NaN;

    EnvironSensor(Type7E device) {
        _device = device;
    }

    /**
     * Reads sensor channel (1-based). Field "c" or "celsius" gives degrees Celsius, "f" or
     * "fahrenheit" degrees Fahrenheit, "h" or "humidity" the relative humidity in percent, all as
     * Double; names are matched ignoring case.
     */
    public static Object read(int channel, String fieldName) {
        EnvironSensor environSensor = (EnvironSensor) ExternalDeviceMap.getByType("Type7E_" + channel);
        if (null == environSensor) {
            throw new RuntimeException("Environmental Sensor not present for channel " + channel);
        }
        environSensor.update();
        if ("c".equalsIgnoreCase(fieldName) || "celsius".equalsIgnoreCase(fieldName)) {
            return environSensor.Celsius;
        } else if ("f".equalsIgnoreCase(fieldName) || "fahrenheit".equalsIgnoreCase(fieldName)) {
            return environSensor.getFahrenheit(environSensor.Celsius);
        } else if ("h".equalsIgnoreCase(fieldName) || "humidity".equalsIgnoreCase(fieldName)) {
            return environSensor.Humidity;
        }
        throw new RuntimeException("Environmental Sensor unknown field name: " + fieldName);
    }

    /**
     * Reads the sensor into Celsius and Humidity. A failed read is logged and leaves both NaN.
     */
    public void update() {
        try {
            synchronized (_device) {
                _device.read();
                Celsius = _device.Celsius;
                Humidity = _device.Humidity;
            }
        } catch (IOException ex) {
            AppLog.error("error reading environmental sensor " + _device.AddressString, ex);
            Celsius = Double.NaN;
            Humidity = Double.NaN;
        }
    }

    public double getFahrenheit(double celsius) {
        return celsius * 9.0 / 5.0 + 32.0;
    }

    @Override
    public String toString() {
        return "EnvironSensor " + _device.AddressString;
    }
}
