package com.dallelor.janoslib.externalio;

import com.dallelor.janoslib.utils.ExternalUtils;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.ArrayUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Three-channel dimmer module (red, green and blue). The device block is 12 bytes, the same for
 * reads and writes: the 16-bit level of channels 1-3 at bytes 0-5, then the 16-bit fade time in
 * milliseconds of channels 1-3 at bytes 6-11. A fade time of 0 sets the level at once.
 */
public class TypeF9 extends ExternalModule {

    private static final int CHANNELS = 3;
    private static final int BLOCK_SIZE = CHANNELS * 4;

    public int[] Levels = new int[CHANNELS];

    /**
     * Turns a zero-based index into the one-based device number. Returns null when there is no
     * such module.
     */
    public static TypeF9 getByIndex(int index) {
        return getByNumber(index + 1);
    }

    public static TypeF9 getByNumber(int number) {
        String deviceAddressString;
        try {
            deviceAddressString = ExternalUtils.getDeviceAddressFor("f9", number);
        } catch (IOException ex) {
            return null;
        }
        if (!CACHED_DEVICES.containsKey(deviceAddressString)) {
            long address = HexUtils.parseHexAsLong(deviceAddressString);
            CACHED_DEVICES.put(deviceAddressString, new TypeF9(address, number));
        }
        return (TypeF9) CACHED_DEVICES.get(deviceAddressString);
    }

    private TypeF9(long address, int index) {
        super(address, index, "TypeF9");
        _outBytes = new byte[BLOCK_SIZE];
    }

    @Override
    public void read() throws IOException {
        synchronized (SENSOR_PORT) {
            _dataBlock = SensorPort.readDeviceBlock(Address);
        }
        if (null == _dataBlock || _dataBlock.length != BLOCK_SIZE) {
            throw new IOException("Unable to read " + AddressString);
        }
        LastReadTime = System.currentTimeMillis();
        if (checkForChange()) {
            for (int channel = 0; channel < CHANNELS; channel++) {
                Levels[channel] = ArrayUtils.getShort(_dataBlock, channel * 2) & 0xFFFF;
            }
        }
        // Staged changes are kept; otherwise the write buffer starts from the current levels, so
        // a commit leaves the untouched channels as they are.
        if (!_dirty) {
            for (int channel = 0; channel < CHANNELS; channel++) {
                ArrayUtils.setShort(_outBytes, channel * 2, (short) Levels[channel]);
                ArrayUtils.setShort(_outBytes, CHANNELS * 2 + channel * 2, (short) 0);
            }
        }
    }

    /**
     * Stages the level of every channel whose bit is set in the mask (bit 0 is channel 1), to be
     * reached at once. Bits above the module's three channels are ignored.
     */
    public void setChannels(int channelMask, int percent) throws IOException {
        fadeChannels(channelMask, percent, 0);
    }

    /**
     * Stages a fade of the masked channels to the percentage over the duration in milliseconds.
     * The duration is capped at 65535 ms, the largest the 16-bit word holds.
     */
    public void fadeChannels(int channelMask, int percent, int duration) throws IOException {
        if (!_dirty) {
            read();
        }
        int raw = (int) (0xFFFFP0 * (percent / 100.0));
        int fadeTime = Math.max(0, Math.min(duration, 0xFFFF));
        for (int channel = 0; channel < CHANNELS; channel++) {
            if (0 != (channelMask & (1 << channel))) {
                ArrayUtils.setShort(_outBytes, channel * 2, (short) raw);
                ArrayUtils.setShort(_outBytes, CHANNELS * 2 + channel * 2, (short) fadeTime);
                _dirty = true;
            }
        }
    }

    /**
     * Writes the staged levels. With nothing staged nothing is written, so fades under way are not
     * cut short.
     */
    @Override
    public void commit() throws IOException {
        if (!_dirty) {
            return;
        }
        synchronized (SENSOR_PORT) {
            SensorPort.writeDeviceBlock(Address, _outBytes);
            LastWriteTime = System.currentTimeMillis();
            _dirty = false;
        }
    }

    @Override
    public void printValues() {
        System.out.println("Read " + AddressString + " @ " + new Date(LastReadTime));
        for (int channel = 0; channel < CHANNELS; channel++) {
            System.out.println("Level " + (channel + 1) + ": " + Levels[channel] + "   " + getPercent(Levels[channel]) + "%");
        }
    }

    /**
     * Field names "raw" and "percent", matched ignoring case, with an optional "_n" suffix for the
     * 1-based channel (default 1).
     */
    @Override
    public Object get(String fieldName) {
        int channel = 1;
        int underscorePos = fieldName.indexOf("_");
        if (-1 != underscorePos) {
            channel = Integer.parseInt(fieldName.substring(underscorePos + 1));
            fieldName = fieldName.substring(0, underscorePos);
        }
        if ("raw".equalsIgnoreCase(fieldName)) {
            return Levels[channel - 1];
        } else if ("percent".equalsIgnoreCase(fieldName)) {
            return getPercent(Levels[channel - 1]);
        }
        throw new RuntimeException("Invalid Field Name: " + fieldName);
    }
}
