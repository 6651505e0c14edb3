package com.dallelor.janoslib.externalio;

import com.dallelor.janoslib.utils.ExternalUtils;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.ArrayUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Environmental sensor: temperature and relative humidity. Bytes 0-1 of its device block hold the
 * temperature as a signed 16-bit word in sixteenths of a degree Celsius, bytes 2-3 the humidity as
 * an unsigned 16-bit word in sixteenths of a percent. The sensor has no outputs.
 */
public class Type7E extends ExternalModule {

    /**
     * Both are NaN until the first good read.
     */
    public double Celsius = Double.NaN;
    public double Humidity = Double.NaN;

    /**
     * Turns a zero-based index into the one-based device number. Returns null when there is no
     * such sensor.
     */
    public static Type7E getByIndex(int index) {
        return getByNumber(index + 1);
    }

    public static Type7E getByNumber(int number) {
        String deviceAddressString;
        try {
            deviceAddressString = ExternalUtils.getDeviceAddressFor("7e", number);
        } catch (IOException ex) {
            return null;
        }
        if (!CACHED_DEVICES.containsKey(deviceAddressString)) {
            long address = HexUtils.parseHexAsLong(deviceAddressString);
            CACHED_DEVICES.put(deviceAddressString, new Type7E(address, number));
        }
        return (Type7E) CACHED_DEVICES.get(deviceAddressString);
    }

    private Type7E(long address, int index) {
        super(address, index, "Type7E");
    }

    @Override
    public void read() throws IOException {
        synchronized (SENSOR_PORT) {
            _dataBlock = SensorPort.readDeviceBlock(Address);
        }
        if (null == _dataBlock || _dataBlock.length < 4) {
            throw new IOException("Unable to read " + AddressString);
        }
        LastReadTime = System.currentTimeMillis();
        if (checkForChange()) {
            Celsius = ArrayUtils.getShort(_dataBlock, 0) / 16.0;
            Humidity = (ArrayUtils.getShort(_dataBlock, 2) & 0xFFFF) / 16.0;
        }
    }

    /**
     * A sensor has nothing to write.
     */
    @Override
    public void commit() throws IOException {
    }

    @Override
    public void printValues() {
        System.out.println("Read " + AddressString + " @ " + new Date(LastReadTime));
        System.out.println("Celsius: " + Celsius + "   Fahrenheit: " + get("f") + "   Humidity: " + Humidity);
    }

    /**
     * "c" or "celsius", "f" or "fahrenheit", "h" or "humidity", matched ignoring case. Values are
     * Doubles.
     */
    @Override
    public Object get(String fieldName) {
        if ("c".equalsIgnoreCase(fieldName) || "celsius".equalsIgnoreCase(fieldName)) {
            return Celsius;
        } else if ("f".equalsIgnoreCase(fieldName) || "fahrenheit".equalsIgnoreCase(fieldName)) {
            return Celsius * 9.0 / 5.0 + 32.0;
        } else if ("h".equalsIgnoreCase(fieldName) || "humidity".equalsIgnoreCase(fieldName)) {
            return Humidity;
        }
        throw new RuntimeException("Invalid Field Name: " + fieldName);
    }
}
