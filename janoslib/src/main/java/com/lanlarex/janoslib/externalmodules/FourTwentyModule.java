package com.lanlarex.janoslib.externalmodules;

import com.dallelor.janoslib.externalio.TypeFE;
import com.dallelor.system.JANOS;

import java.io.IOException;

/**
 * A 4-20 mA module (a TypeFE module) with two outputs, found through ExternalDeviceMap as
 * "TypeFE_n". Output channels here are 0-based; the setters stage values that commit() writes.
 */
public class FourTwentyModule {

    private final TypeFE _device;

    FourTwentyModule(TypeFE device) {
        _device = device;
    }

    /**
     * Returns the module with the 1-based index, or null when there is none.
     */
    public static FourTwentyModule getModuleAtIndex(int moduleIndex) {
        return (FourTwentyModule) ExternalDeviceMap.getByType("TypeFE_" + moduleIndex);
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
     * Sets the raw 16-bit output value. TypeFE.setChannel counts channels from 1.
     */
    public void setOutput(int channel, int value) {
        _device.setChannel(channel + 1, value);
    }

    public void commit() throws IOException {
        _device.commit();
    }

    @Override
    public String toString() {
        return "FourTwentyModule " + _device.AddressString;
    }
}
