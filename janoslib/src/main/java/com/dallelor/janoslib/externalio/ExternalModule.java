package com.dallelor.janoslib.externalio;

import com.dallelor.sensor.SensorPort;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * Base of the modules on the sensor port. A module is read and written as one device block at its
 * 64-bit address. Subclasses decode the block in read(), stage their outputs in a write buffer and
 * send it in commit().
 */
public abstract class ExternalModule {

    /**
     * Modules by address string, so each device has a single instance.
     */
    protected static final Map<String, ExternalModule> CACHED_DEVICES = new Hashtable<>();

    /**
     * Held while a device block is read or written, so that accesses to the port do not overlap.
     */
    public static final SensorPort SENSOR_PORT = new SensorPort();

    public final long Address;
    public final String AddressString;
    /**
     * The 1-based module number within its type, or -1 when not known.
     */
    public final int Index;
    public final String TypeName;

    public long LastReadTime = 0;
    public long LastWriteTime = 0;

    /**
     * The block from the latest read.
     */
    protected byte[] _dataBlock;
    /**
     * The write buffer sent by commit(). Eight bytes fit two output words and two duration words.
     */
    protected byte[] _outBytes = new byte[8];
    /**
     * True while the write buffer holds changes that are not committed yet.
     */
    protected boolean _dirty = false;

    private byte[] _lastDataBlock;

    protected ExternalModule(long address, int index, String typeName) {
        Address = address;
        AddressString = String.format("%016x", address);
        Index = index;
        TypeName = typeName;
    }

    public abstract void read() throws IOException;

    public abstract void commit() throws IOException;

    public abstract void printValues();

    public abstract Object get(String fieldName);

    /**
     * True when the device answers a block read.
     */
    public boolean isPresent() {
        synchronized (SENSOR_PORT) {
            try {
                return null != SensorPort.readDeviceBlock(Address);
            } catch (IOException ex) {
                return false;
            }
        }
    }

    /**
     * True when _dataBlock differs from the block seen at the previous call, and on the first
     * call.
     */
    protected boolean checkForChange() {
        if (null != _lastDataBlock && Arrays.equals(_lastDataBlock, _dataBlock)) {
            return false;
        }
        _lastDataBlock = _dataBlock;
        return true;
    }

    /**
     * A 16-bit raw value as a percentage of full scale 65535.
     */
    protected double getPercent(int raw) {
        return raw * 100.0 / 0xFFFF;
    }

    /**
     * Maps a 16-bit raw value linearly onto min to max: 0 gives min and 65535 gives max.
     */
    protected double scaleValue(int raw, double min, double max) {
        return min + (max - min) * raw / 0xFFFF;
    }

    @Override
    public String toString() {
        return TypeName + " " + AddressString;
    }
}
