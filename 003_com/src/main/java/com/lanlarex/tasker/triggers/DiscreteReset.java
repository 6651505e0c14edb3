/*
 * Tracks whether a digital input or relay output channel is in the configured reset state. The
 * object registers itself with the digital input monitor for din, or with the digital output
 * monitor for rout. It records the latest matching event in _isReset, which checkForReset simply
 * returns, so any other device type never resets. makeReset swaps the wanted state between high
 * and low.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.IoChannelEvent;
import com.lanlarex.janoslib.iolog.IoChannelLogListener;
import com.lanlarex.tasker.TaskerMain;
import com.lanlarex.tasker.signals.SignalProfile;
import com.dallelor.janoslib.externalio.ExternalModule;

import java.util.Json;

class DiscreteReset extends Reset implements IoChannelLogListener {
    private final SignalProfile _resetSignalProfile;
    private final ExternalModule _resetDevice;
    private String _resetState;
    private boolean _isReset;
        
    public DiscreteReset(SignalProfile resetSignalProfile, Json resetJson) {
        _resetSignalProfile = resetSignalProfile;
        System.out.println("resetJson: " + resetJson);
        _resetDevice = DeviceSignalDictionary.get(_resetSignalProfile.DeviceType);
        System.out.println("_resetDevice: " + _resetDevice);
        _resetState = resetJson.getString("State");
        System.out.println("_resetState: " + _resetState);
        if ("din".equalsIgnoreCase(_resetSignalProfile.DeviceType)) {
            TaskerMain.DIGITAL_INPUT_MONITOR.addDigitalInputListener(this);
        }
        if ("rout".equalsIgnoreCase(_resetSignalProfile.DeviceType)) {
            TaskerMain.DIGITAL_OUTPUT_MONITOR.addDigitalOutputListener(this);
        }
    }
    
    @Override
    public void makeReset() {
         // The flag is not recomputed here. After the swap, checkForReset keeps its old answer
         // until the next event arrives on the channel. State text other than high or low is left
         // unchanged.
         if ("high".equalsIgnoreCase(_resetState)) {
            _resetState = "low";
        }
        else if ("low".equalsIgnoreCase(_resetState)) {
            _resetState = "high";
        }
    }
    
    @Override
    public boolean checkForReset() throws Throwable {
        return _isReset;
    }
    
    @Override
    public String toString() {
        return " will reset when " + _resetSignalProfile.DeviceType + _resetSignalProfile.Channel + " is " + _resetState;
    }


    @Override
    public void onIoChannelEvent(IoChannelEvent ioEvent) {
        System.out.println("digitalInput.Channel: " + ioEvent.Channel + ", _resetSignalProfile.Channel: " + _resetSignalProfile.Channel);
        // Only the profile's channel counts. With State "high", a high event sets the flag and a
        // low event clears it; State "low" inverts this. Other State text leaves the flag as it
        // was.
        if (ioEvent.Channel == _resetSignalProfile.Channel) {
            System.out.println("_resetState: " + _resetState + ", digitalInput.State: " + ioEvent.State);
            if ("high".equalsIgnoreCase(_resetState)) {
                _isReset = ioEvent.State;
            }
            else if ("low".equalsIgnoreCase(_resetState)) {
                _isReset = !ioEvent.State;
            }
        }
    }

}
