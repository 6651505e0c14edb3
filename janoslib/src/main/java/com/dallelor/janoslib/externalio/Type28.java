package com.dallelor.janoslib.externalio;

import com.dallelor.janoslib.utils.ExternalUtils;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.ArrayUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Temperature probe. Bytes 0-1 of its device block hold the temperature as a signed 16-bit word
 * in sixteenths of a degree Celsius. The probe has no outputs.
 */
public class Type28 extends ExternalModule {

    /**
     * NaN until the first good read.
     */
    public double Celsius = Double.NaN;

    /**
     * Turns a zero-based index into the one-based device number. Returns null when there is no
     * such probe.
     */
    public static Type28 getByIndex(int index) {
        return getByNumber(index + 1);
    }

    public static Type28 getByNumber(int number) {
        String deviceAddressString;
        try {
            deviceAddressString = ExternalUtils.getDeviceAddressFor("28", number);
        } catch (IOException ex) {
            return null;
        }
        if (!CACHED_DEVICES.containsKey(deviceAddressString)) {
            long address = HexUtils.parseHexAsLong(deviceAddressString);
            CACHED_DEVICES.put(deviceAddressString, new Type28(address, number));
        }
        return (Type28) CACHED_DEVICES.get(deviceAddressString);
    }

    private Type28(long address, int index) {
        super(address, index, "Type28");
    }

    @Override
    public void read() throws IOException {
        synchronized (SENSOR_PORT) {
            _dataBlock = SensorPort.readDeviceBlock(Address);
        }
        if (null == _dataBlock || _dataBlock.length < 2) {
            throw new IOException("Unable to read " + AddressString);
        }
        LastReadTime = System.currentTimeMillis();
        if (checkForChange()) {
            Celsius = ArrayUtils.getShort(_dataBlock, 0) / 16.0;
        }
    }

    /**
     * A probe has nothing to write.
     */
    @Override
    public void commit() throws IOException {
    }

    @Override
    public void printValues() {
        System.out.println("Read " + AddressString + " @ " + new Date(LastReadTime));
        System.out.println("Celsius: " + Celsius + "   Fahrenheit: " + get("f"));
    }

    /**
     * "c" or "celsius", "f" or "fahrenheit", matched ignoring case. Values are Doubles.
     */
    @Override
    public Object get(String fieldName) {
        if ("c".equalsIgnoreCase(fieldName) || "celsius".equalsIgnoreCase(fieldName)) {
            return Celsius;
        } else if ("f".equalsIgnoreCase(fieldName) || "fahrenheit".equalsIgnoreCase(fieldName)) {
            return Celsius * 9.0 / 5.0 + 32.0;
        }
        throw new RuntimeException("Invalid Field Name: " + fieldName);
    }
}
