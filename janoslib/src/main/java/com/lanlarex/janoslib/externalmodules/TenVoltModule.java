package com.lanlarex.janoslib.externalmodules;

import com.dallelor.janoslib.externalio.TypeFD;
import com.dallelor.system.JANOS;

import java.io.IOException;

/**
 * A 0-10 V module (a TypeFD module) with two outputs, found through ExternalDeviceMap as
 * "TypeFD_n". Output channels here are 0-based; the setters stage values that commit() writes.
 */
public class TenVoltModule {

    private final TypeFD _device;

    TenVoltModule(TypeFD device) {
        _device = device;
    }

    /**
     * Returns the module with the 1-based index, or null when there is none.
     */
    public static TenVoltModule getModuleAtIndex(int moduleIndex) {
        return (TenVoltModule) ExternalDeviceMap.getByType("TypeFD_" + moduleIndex);
    }

    public void setPercentageOutput(int channel, double percent) {
        _device.setChannelPercentage(channel, percent);
    }

    /**
     * Maps the value from the output's registry range ("Externals/<address>/Aout<n>/Min" and
     * "/Max", default 0 to 100, the range getScaledOutput uses) onto 0-100%.
     */
    public void setScaledOutput(int channel, double value) {
        String channelBaseString = "Externals/" + _device.AddressString + "/Aout" + (channel + 1);
        double min = JANOS.getRegistryDouble(channelBaseString + "/Min", 0f);
        double max = JANOS.getRegistryDouble(channelBaseString + "/Max", 100f);
        setPercentageOutput(channel, (value - min) / (max - min) * 100.0);
    }

    /**
     * Sets the raw 16-bit output value.
     */
    public void setOutput(int channel, int value) {
        _device.setChannel(channel, value);
    }

    public void commit() throws IOException {
        _device.commit();
    }

    @Override
    public String toString() {
        return "TenVoltModule " + _device.AddressString;
    }
}
