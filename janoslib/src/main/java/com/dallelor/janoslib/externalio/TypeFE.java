/*
 * Drives one external analog module of type "fe", with four 16-bit inputs and two 16-bit outputs,
 * found by 1-based device number and cached per address string. read() fetches a 12-byte block
 * from the sensor port at most once per 100 ms into RawIn and RawOut and copies the outputs into
 * the 4-byte _writeBytes buffer. The setters call initialize() until one read has succeeded, so
 * that buffer starts from the device's outputs, then overwrite one output and set _dirty; commit()
 * writes the buffer back. Registry keys under Externals/<address> supply ranges, units and
 * descriptions, which get returns by field name.
 */
package com.dallelor.janoslib.externalio;

import com.dallelor.janoslib.utils.ExternalUtils;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Date;

public class TypeFE extends ExternalModule {

    public int[] RawIn = new int[4];
    public int[] RawOut = new int[2];
    /**
     * Holds only the two output values, at byte offsets 0 and 2, with no duration slots.
     */
    private final byte[] _writeBytes = new byte[4];
    /**
     * Set after the first read() that does not throw; until then every setter calls initialize().
     */
    private boolean _initialized = false;

    public static TypeFE getByIndex(int index) {
        return getByNumber(index + 1);
    }

    public static TypeFE getByNumber(int number) {
        String deviceAddressString;
        try {
            deviceAddressString = ExternalUtils.getDeviceAddressFor("fe", number);
        } catch (IOException ex) {
            // No such module: callers test for null.
            return null;
        }
        if (!CACHED_DEVICES.containsKey(deviceAddressString)) {
            long address = HexUtils.parseHexAsLong(deviceAddressString);
            CACHED_DEVICES.put(deviceAddressString, new TypeFE(address, number));
        }
        return (TypeFE) CACHED_DEVICES.get(deviceAddressString);
    }

    TypeFE(long address) {
        super(address, -1, "TypeFE");
    }

    TypeFE(long address, int index) {
        super(address, index, "TypeFE");
    }

    private void initialize() {
        try {
            // If the throttle makes read() return early, the flag is still set; on IOException the
            // trace is printed and the flag stays false, so the next setter retries.
            read();
            _initialized = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void read() throws IOException {
        // LastReadTime moves only after a good read, so a failed read does not delay the retry;
        // inside the window, read() returns quietly with the old values.
        long timeSinceLastRead = System.currentTimeMillis() - LastReadTime;
        // reads are throttled to at most one every 100 ms
        if (100 < timeSinceLastRead) {
            synchronized (SENSOR_PORT) {
                _dataBlock = SENSOR_PORT.readDeviceBlock(Address);
                // Checked under the SENSOR_PORT lock; a null or wrongly sized block throws before
                // RawIn and RawOut change.
                if (null == _dataBlock || _dataBlock.length != 12) {
                    throw new IOException("Unable to read " + AddressString);
                }
            }
            LastReadTime = System.currentTimeMillis();
            if (checkForChange()) {
                // Inputs sit at byte offsets 0, 2, 4 and 6 and outputs at 8 and 10, masked to
                // 0..65535.
                for (int channel = 0; channel < 4; channel++) {
                    RawIn[channel] = ArrayUtils.getShort(_dataBlock, channel * 2) & 0xFFFF;
                }
                for (int channel = 0; channel < 2; channel++) {
                    RawOut[channel] = ArrayUtils.getShort(_dataBlock, channel * 2 + 8) & 0xFFFF;
                }
                // Reloading the buffer from the device means a set not yet committed is lost when
                // a later read reports a change.
                ArrayUtils.setShort(_writeBytes, 0, (short) RawOut[0]);
                ArrayUtils.setShort(_writeBytes, 2, (short) RawOut[1]);
            }
        }
    }

    public void setChannelPercentage(int channel, double percent) {
        if (!_initialized) {
            initialize();
        }
        // Scales to 0xFFF0 (65520), not 65535: 50% gives 32760 and 100% gives 65520, stored with
        // the bits of short -16. The offset is channel * 2, so channel 0 is the first output here.
        int raw = (int) (percent / 100.0 * 0xFFF0);
        System.out.println("channel = " + channel);
        System.out.println("raw = " + raw);
        ArrayUtils.setShort(_writeBytes, channel * 2, (short) raw);
        _dirty = true;
    }

    /**
     * Maps 4..20 onto 0..100%: 12 gives 0.5, then 50%, then raw 32760. An input of 0 gives -25%
     * and raw -16380, stored as its two's-complement bits.
     */
    public void setChannelAmps(int channel, double amps) {
        double min = 4;
        double max = 20;
        double targetDelta = amps - min;
        double totalDelta = max - min;
        double percentage = targetDelta / totalDelta;
        setChannelPercentage(channel, percentage * 100.0);
    }

    public void setChannel(int channel, int value) {
        System.out.println("channel = " + channel);
        System.out.println("value = " + value);
        if (!_initialized) {
            initialize();
        }
        // Unlike setChannelPercentage, the offset is (channel - 1) * 2, so channel 1 is the first
        // output; only the value's low 16 bits are kept.
        ArrayUtils.setShort(_writeBytes, (channel - 1) * 2, (short) value);
        _dirty = true;
    }

    public int getRawIn(int channel) {
        System.out.println("channel = " + channel);
        // Channel is 1-based, 1 to 4, and the value is from the last read().
        return RawIn[channel - 1];
    }

    public double getPercentageInput(int channel) {
        return getPercent(RawIn[channel - 1]);
    }

    public double getScaledInput(int channel) {
        String channelBaseString = "Externals/" + AddressString + "/Ain" + channel;
        // The input range is read from the registry on every call, defaulting to 4..20.
        double min = JANOS.getRegistryDouble(channelBaseString + "/Min", 4f);
        double max = JANOS.getRegistryDouble(channelBaseString + "/Max", 20f);
        return scaleValue(RawIn[channel - 1], min, max);
    }

    public int getRawOut(int channel) {
        return RawOut[channel - 1];
    }

    public double getPercentageOutput(int channel) {
        return getPercent(RawOut[channel - 1]);
    }

    public double getScaledOutput(int channel) {
        String channelBaseString = "Externals/" + AddressString + "/Aout" + channel;
        double min = JANOS.getRegistryDouble(channelBaseString + "/Min", 0f);
        double max = JANOS.getRegistryDouble(channelBaseString + "/Max", 100f);
        return scaleValue(RawOut[channel - 1], min, max);
    }

    public String getInputUnits(int channel) {
        String channelBaseString = "Externals/" + AddressString + "/Ain" + channel;
        // Uses the "Units" key with default "ma"; get("unitsin") uses a lowercase "units" key, and
        // get("unitsout") defaults to "%".
        return JANOS.getRegistryString(channelBaseString + "/Units", "ma");
    }

    public String getOutputUnits(int channel) {
        String channelBaseString = "Externals/" + AddressString + "/Aout" + channel;
        return JANOS.getRegistryString(channelBaseString + "/Units", "ma");
    }

    @Override
    public void commit() throws IOException {
        synchronized (SENSOR_PORT) {
            // No presence check precedes the write; _dirty and LastWriteTime change only if
            // writeDeviceBlock returns without throwing.
            JANOS.writeDeviceBlock(Address, _writeBytes);
            LastWriteTime = System.currentTimeMillis();
            _dirty = false;
        }
    }

    @Override
    public void printValues() {
        // Shows values from the last read() without reading again.
        System.out.println("Read " + AddressString + " @ " + new Date(LastReadTime));
        for (int channel = 0; channel < 4; channel++) {
            System.out.println("In " + (channel + 1) + ": " + RawIn[channel] + "   " + this.getScaledInput(channel + 1));
        }
        for (int channel = 0; channel < 2; channel++) {
            System.out.println("Out " + (channel + 1) + ": " + RawOut[channel] + "   " + this.getScaledOutput(channel + 1));
        }
    }

    public static Object get(int channel, String fieldName) {
        TypeFE device = null;
        try {
            int index = -1;
            // A "_n" suffix hides the in/out ending and leaves index at -1. Otherwise, input
            // channel 5 gives index 1, which is looked up as device number 2.
            if (fieldName.endsWith("out")) {
                index = channel / 2;
            } else if (fieldName.endsWith("in")) {
                index = channel / 4;
            }
            device = TypeFE.getByIndex(index);
            if (null == device) {
                throw new RuntimeException("Four Twenty Module not present for index " + index);
            }
            // read() may be throttled, so the value can come from a read up to about 100 ms old.
            device.read();
            return device.get(fieldName);
        } catch (IOException ex) {
            throw new RuntimeException("Error getting value for TypeFE." + fieldName, ex);
        }
    }

    @Override
    public Object get(String fieldName) {
        int channel = 1;
        // A "_n" suffix picks the 1-based channel, so "rawin_3" reads element 2; without one,
        // channel 1 is used.
        int underscorePos = fieldName.indexOf("_");
        if (-1 != underscorePos) {
            channel = Integer.parseInt(fieldName.substring(underscorePos + 1));
            fieldName = fieldName.substring(0, underscorePos);
        }
        // Names match case-insensitively; raw fields return an Integer, scaled ones a Double, and
        // desc and units ones a String.
        if ("rawin".equalsIgnoreCase(fieldName)) {
            return this.RawIn[channel - 1];
        } else if ("scaledin".equalsIgnoreCase(fieldName)) {
            return getScaledInput(channel);
        } else if ("descin".equalsIgnoreCase(fieldName)) {
            String registryKeyString = String.format("externals/%s/ain%d/desc", AddressString, channel);
            return JANOS.getRegistryString(registryKeyString, "Channel " + channel);
        } else if ("unitsin".equalsIgnoreCase(fieldName)) {
            String registryKeyString = String.format("externals/%s/ain%d/units", AddressString, channel);
            return JANOS.getRegistryString(registryKeyString, "ma");

        } else if ("rawout".equalsIgnoreCase(fieldName)) {
            return this.RawOut[channel - 1];
        } else if ("scaledout".equalsIgnoreCase(fieldName)) {
            return getScaledOutput(channel);
        } else if ("descout".equalsIgnoreCase(fieldName)) {
            String registryKeyString = String.format("externals/%s/aout%d/desc", AddressString, channel);
            return JANOS.getRegistryString(registryKeyString, "Channel " + channel);
        } else if ("unitsout".equalsIgnoreCase(fieldName)) {
            String registryKeyString = String.format("externals/%s/aout%d/units", AddressString, channel);
            return JANOS.getRegistryString(registryKeyString, "%");
        }
        throw new RuntimeException("Invalid Field Name: " + fieldName);
    }

}
