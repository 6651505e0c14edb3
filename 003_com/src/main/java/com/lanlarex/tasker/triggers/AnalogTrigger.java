/*
 * Fires when a reading from an external module meets a fixed comparison. The module comes from
 * DeviceSignalDictionary under the profile's DeviceType; the field comes from the profile, and
 * Comparator and Value come from the trigger JSON. checkForTrigger reads the device and evaluates
 * the comparison on every call. Unlike AnalogReset, it has no "!=" case and its comparator never
 * changes.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.signals.SignalProfile;
import com.dallelor.janoslib.externalio.ExternalModule;

import java.util.Json;

class AnalogTrigger extends Trigger {
    private final SignalProfile _triggerSignalProfile;
    private final ExternalModule _triggerDevice;
    private final String _triggerComparator;
    private final double _triggerValue;
        
    public AnalogTrigger(SignalProfile triggerSignalProfile, Json triggerJson) {
        _triggerSignalProfile = triggerSignalProfile;
        System.out.println("triggerJson: " + triggerJson);
        _triggerDevice = DeviceSignalDictionary.get(_triggerSignalProfile.DeviceType);
        System.out.println("_triggerDevice: " + _triggerDevice);
        _triggerComparator = triggerJson.getString("Comparator");
        System.out.println("_triggerComparator: " + _triggerComparator);
        _triggerValue = triggerJson.getDouble("Value");
        System.out.println("_triggerValue: " + _triggerValue);
    }
    
    
    @Override
    public boolean checkForTrigger() throws Throwable {
        final boolean result;
        if (null != _triggerDevice) {
            DeviceReader.readDevice(_triggerDevice);
            double deviceValue = Double.NaN;
            // A failed read leaves NaN, and every comparison below is false for NaN, so the
            // trigger reports false rather than throwing.
            try {
                deviceValue = (double)_triggerDevice.get(_triggerSignalProfile.FieldName);
            }
            catch (Exception ex) {
                ex.printStackTrace(System.err);
            
            }
            System.out.println(" " + deviceValue + " " + _triggerComparator + " " + _triggerValue);     
            boolean triggered = false;
            // Example: Comparator ">=" with Value 20.0 and a reading of 20.0 gives true. Unknown
            // comparator text, including "!=", gives false.
            switch (_triggerComparator) {
                case "<" :
                    triggered = (deviceValue < _triggerValue);
                    break;
                case "<=" :
                    triggered = (deviceValue <= _triggerValue);
                    break;
                case "=" : 
                    triggered = (deviceValue == _triggerValue);
                    break;
                case ">" :
                    triggered = (deviceValue > _triggerValue);
                    break;
                case ">=" :
                    triggered = (deviceValue >= _triggerValue);
                    break;
            }
            result = triggered;
        } 
        else {
            // With no matching device, the trigger is never reported.
            result = false;
        }
        return result;
    }
    
    @Override
    public String toString() {
        return " will trigger when " + _triggerComparator + " " + _triggerValue;
    }
}
