/*
 * Fires on the on/off state of one digital input or relay output channel. The constructor
 * registers the object as a listener with the input monitor for DeviceType din, or with the output
 * monitor for rout. Other device types receive no events, so the trigger stays false. Events
 * update _isTrigger, which checkForTrigger only reports, and a matching event also calls
 * alertListeners at once.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.IoChannelEvent;
import com.lanlarex.janoslib.iolog.IoChannelLogListener;
import com.lanlarex.tasker.TaskerMain;
import com.lanlarex.tasker.signals.SignalProfile;
import com.dallelor.janoslib.externalio.ExternalModule;

import java.util.Json;

class DiscreteTrigger extends Trigger implements IoChannelLogListener {
    private final SignalProfile _triggerSignalProfile;
    private final ExternalModule _triggerDevice;
    private final String _triggerState;
    private boolean _isTrigger;
	private final String _taskName;
        
    public DiscreteTrigger(SignalProfile triggerSignalProfile, Json triggerJson, String taskName) {
        _triggerSignalProfile = triggerSignalProfile;
        System.out.println("triggerJson: " + triggerJson);
        _triggerDevice = DeviceSignalDictionary.get(_triggerSignalProfile.DeviceType);
        System.out.println("_triggerDevice: " + _triggerDevice);
        _triggerState = triggerJson.getString("State");
        System.out.println("_triggerState: " + _triggerState);
		_taskName = taskName;
        if ("din".equalsIgnoreCase(_triggerSignalProfile.DeviceType)) {
            TaskerMain.DIGITAL_INPUT_MONITOR.addDigitalInputListener(this);
        }
        if ("rout".equalsIgnoreCase(_triggerSignalProfile.DeviceType)) {
            TaskerMain.DIGITAL_OUTPUT_MONITOR.addDigitalOutputListener(this);
        }
    }
    
    @Override
    public boolean checkForTrigger() throws Throwable {
        return _isTrigger;
    }
    
    @Override
    public String toString() {
        return " will trigger when " + _triggerSignalProfile.DeviceType + _triggerSignalProfile.Channel + " is " + _triggerState;
    }

    @Override
    public void onIoChannelEvent(IoChannelEvent ioEvent) {
        System.out.println("digitalInput.Channel: " + ioEvent.Channel + ", _triggerSignalProfile.Channel: " + _triggerSignalProfile.Channel);
        // Every channel of the monitor delivers events here, so events for any channel other than
        // the profile's are ignored.
        if (ioEvent.Channel == _triggerSignalProfile.Channel) {
            System.out.println("_triggerState: " + _triggerState + ", digitalInput.State: " + ioEvent.State);
            // With State "high", a high event sets the flag and alerts listeners, while a low
            // event clears the flag without alerting; State "low" is the mirror case. Each
            // matching event alerts again, even if the previous event already did. A State other
            // than high or low never fires.
            if ("high".equalsIgnoreCase(_triggerState)) {
                _isTrigger = ioEvent.State;
				if (ioEvent.State) {
					alertListeners();
				}
            }
            else if ("low".equalsIgnoreCase(_triggerState)) {
                _isTrigger = !ioEvent.State;
				if (!ioEvent.State) {
					alertListeners();
				}
            }
        }
    }
}
