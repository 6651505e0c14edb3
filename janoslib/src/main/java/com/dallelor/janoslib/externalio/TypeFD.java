/*
 * Drives one external analog module of type "fd", with four 16-bit inputs and two 16-bit outputs,
 * found by 1-based device number and cached per address string. read() pulls a 12-byte block from
 * the sensor port into RawIn and RawOut and seeds _outBytes with the current outputs. The setters
 * and fade methods then overwrite a value slot and a duration slot in _outBytes and set _dirty,
 * and commit() writes the buffer back. Ranges, units and descriptions come from registry keys
 * under Externals/<address>, and the get methods return values by field name such as "scaledin_2".
 */
package com.dallelor.janoslib.externalio;

import com.dallelor.janoslib.utils.ExternalUtils;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Date;

public class TypeFD extends ExternalModule {

    /**
     * Unsigned raw values 0..65535 from the last read() that saw a change; the arrays are 0-based
     * while the getters take 1-based channels, so channel 1 is element 0.
     */
    public int[] RawOut = new int[2];
    public int[] RawIn = new int[4];

    public static int getDeviceCountForType() throws IOException {
        return ExternalUtils.getDeviceCountForType("fd");
    }

    public static TypeFD getByIndex(int index) {
        return getByNumber(index + 1);
    }

    public static TypeFD getByNumber(int number) {
        String deviceAddressString;
        try {
            deviceAddressString = ExternalUtils.getDeviceAddressFor("fd", number);
        } catch (IOException ex) {
            // No such module: callers test for null.
            return null;
        }
        // Cached per address string, so every lookup of one module returns the same object,
        // sharing its buffers and _dirty flag; the number kept is the one from the first lookup.
        if (!CACHED_DEVICES.containsKey(deviceAddressString)) {
            long address = HexUtils.parseHexAsLong(deviceAddressString);
            CACHED_DEVICES.put(deviceAddressString, new TypeFD(address, number));
        }
        return (TypeFD) CACHED_DEVICES.get(deviceAddressString);
    }

    private TypeFD(long address) {
        super(address, -1, "TypeFD");
    }

    private TypeFD(long address, int index) {
        super(address, index, "TypeFD");
    }

    @Override
    public void read() throws IOException {
        _dataBlock = SensorPort.readDeviceBlock(Address);
        System.out.println(String.format("read %s: %s", AddressString, HexUtils.bytesToHex(_dataBlock)));
        // A block of any other length throws after being printed; _dataBlock already holds it, but
        // RawIn and RawOut keep their old values.
        if (_dataBlock.length != 12) {
            throw new IOException("Unable to read " + AddressString);
        }

        // Stamped on every good read, even when checkForChange() reports no change and the arrays
        // are left alone.
        LastReadTime = System.currentTimeMillis();
        if (checkForChange()) {
            // Inputs sit at byte offsets 0, 2, 4 and 6 and outputs at 8 and 10; the 0xFFFF mask
            // turns a short of -1 into 65535.
            for (int channel = 0; channel < 4; channel++) {
                RawIn[channel] = ArrayUtils.getShort(_dataBlock, channel * 2) & 0xFFFF;
            }
            for (int channel = 0; channel < 2; channel++) {
                RawOut[channel] = ArrayUtils.getShort(_dataBlock, channel * 2 + 8) & 0xFFFF;
            }
            // Seeding the output values from the device means a commit after setting one channel
            // writes the other back at its last-read value; the duration slots are untouched.
            ArrayUtils.setShort(_outBytes, 0, (short) RawOut[0]);
            ArrayUtils.setShort(_outBytes, 2, (short) RawOut[1]);
        }
    }

    public void setChannelPercentage(int channel, double percent) {
        System.out.println("channel = " + channel);
        // Truncates 65535 times the fraction: 50% gives 32767 (from 32767.5), and 100% gives
        // 65535, stored as short -1 with the same bits. Outside 0..100 only the low 16 bits
        // survive. The offset is channel * 2, so channel 0 is the first output.
        int raw = (int) (0xFFFFP0 * (percent / 100.0));
        System.out.println("raw = " + raw);
        ArrayUtils.setShort(_outBytes, channel * 2, (short) raw);
        ArrayUtils.setShort(_outBytes, channel * 2 + 4, (short) 0);
        System.out.println("set raw: " + raw);
        _dirty = true;
    }

    /**
     * Uses a fixed 0..10 range, not the registry: 2.5 gives 0.25, then 25%, then raw 16383.
     */
    public void setChannelVoltage(int channel, double voltage) {
        int min = 0;
        int max = 10;
        double targetDelta = voltage - min;
        double totalDelta = max - min;
        double percentage = targetDelta / totalDelta;
        setChannelPercentage(channel, percentage * 100.0);
    }

    public void setChannel(int channel, int value) {
        System.out.println("channel = " + channel);
        System.out.println("value = " + value);
        // Stored unscaled; only the low 16 bits survive, so 70000 becomes 4464.
        ArrayUtils.setShort(_outBytes, channel * 2, (short) value);
        ArrayUtils.setShort(_outBytes, channel * 2 + 4, (short) 0);
        _dirty = true;
    }

    public void fadeChannelPercentage(int channel, double percent, int duration) {
        int raw = (int) (0xFFFFP0 * (percent / 100.0));
        ArrayUtils.setShort(_outBytes, channel * 2, (short) raw);
        // The duration, cut to 16 bits, goes into the slot that the plain setters zero.
        ArrayUtils.setShort(_outBytes, channel * 2 + 4, (short) duration);
        _dirty = true;
    }

    public void fadeChannelVoltage(int channel, double voltage, int duration) {
        // The range comes from the registry entry for Aout(channel + 1), defaulting to 0..100;
        // with the defaults, 5 volts gives 0.05 and raw 3276.
        String channelBaseString = "Externals/" + AddressString + "/Aout" + (channel + 1);
        double min = JANOS.getRegistryDouble(channelBaseString + "/Min", 0f);
        double max = JANOS.getRegistryDouble(channelBaseString + "/Max", 100f);
        double targetDelta = voltage - min;
        double totalDelta = max - min;
        double percentage = targetDelta / totalDelta;
        int raw = (int) (0xFFFFP0 * percentage);
        ArrayUtils.setShort(_outBytes, channel * 2, (short) raw);
        ArrayUtils.setShort(_outBytes, channel * 2 + 4, (short) duration);
        _dirty = true;
    }

    /**
     * Channel is 1-based, 1 to 4, and anything else throws ArrayIndexOutOfBoundsException; the
     * value is from the last read().
     */
    public int getRawIn(int channel) {
        return RawIn[channel - 1];
    }

    public double getPercentageInput(int channel) {
        return getPercent(RawIn[channel - 1]);
    }

    public double getScaledInput(int channel) {
        // The range is looked up on every call, defaulting to -10..10 for inputs, against 0..100
        // for outputs below.
        String channelBaseString = "Externals/" + AddressString + "/Ain" + channel;
        double min = JANOS.getRegistryDouble(channelBaseString + "/Min", -10f);
        double max = JANOS.getRegistryDouble(channelBaseString + "/Max", 10f);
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

    /**
     * Uses the "Units" key with default "ma", while get("unitsin") builds a lowercase "units" key
     * whose default is "v".
     */
    public String getInputUnits(int channel) {
        String channelBaseString = "Externals/" + AddressString + "/Ain" + channel;
        return JANOS.getRegistryString(channelBaseString + "/Units", "ma");
    }

    public String getOutputUnits(int channel) {
        String channelBaseString = "Externals/" + AddressString + "/Aout" + channel;
        return JANOS.getRegistryString(channelBaseString + "/Units", "ma");
    }

    @Override
    public void commit() throws IOException {
        if (!super.isPresent()) {
            throw new RuntimeException(String.format("%s is not present", AddressString));
        }
        synchronized (SENSOR_PORT) {
            try {
                SensorPort.writeDeviceBlock(Address, _outBytes);
                // Cleared only once the write returns; on failure _dirty stays true and the cause
                // is wrapped in an IOException.
                _dirty = false;
            } catch (Exception ex) {
                throw new IOException(String.format("error committing %s", AddressString), ex);
            }
        }
    }

    @Override
    public void printValues() {
        System.out.println("Read " + AddressString + " @ " + new Date(LastReadTime));
        for (int channel = 0; channel < 4; channel++) {
            System.out.println("In " + (channel + 1) + ": " + RawIn[channel] + "   " + this.getScaledInput(channel + 1));
        }
        for (int channel = 0; channel < 2; channel++) {
            System.out.println("Out " + (channel + 1) + ": " + RawOut[channel] + "   " + this.getScaledOutput(channel + 1));
        }
    }

    public static Object get(int channel, String fieldName) throws IOException {
        TypeFD device = null;
        try {
            // A name ending in neither "out" nor "in", such as one with a "_2" suffix, leaves
            // index -1, which getByIndex turns into device number 0.
            int index = -1;
            if (fieldName.endsWith("out")) {
                // For example, output channel 3 gives index 1, which getByIndex looks up as device
                // number 2.
                index = channel / 2;
            } else if (fieldName.endsWith("in")) {
                // Four inputs per device: input channel 5 gives index 1, device number 2.
                index = channel / 4;
            }
            device = TypeFD.getByIndex(index);
            if (null == device) {
                throw new RuntimeException("Ten Volt Module not present for index " + index);
            }
            device.read();
            // The device is read on every call; the channel within it comes only from a "_n"
            // suffix in fieldName, defaulting to 1.
            return device.get(fieldName);
        } catch (IOException ex) {
            throw new RuntimeException("Error getting value for TypeFD." + fieldName, ex);
        }
    }

    @Override
    public Object get(String fieldName) {
        int channel = 1;
        int underscorePos = fieldName.indexOf("_");
        if (-1 != underscorePos) {
            // "scaledout_2" gives channel 2 and name "scaledout"; a non-numeric suffix throws
            // NumberFormatException.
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
            return JANOS.getRegistryString(registryKeyString, "v");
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
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
