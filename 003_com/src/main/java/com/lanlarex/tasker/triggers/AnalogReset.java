/*
 * Decides when an analog condition has cleared by reading one field of an external module and
 * comparing it with a configured value. The module is looked up by the profile's DeviceType at
 * construction, and Comparator and Value come from the reset JSON. makeReset turns the configured
 * comparator into its opposite. After that call, checkForReset reports true once the reading has
 * crossed back.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.signals.SignalProfile;
import com.dallelor.janoslib.externalio.ExternalModule;

import java.util.Json;

class AnalogReset extends Reset {
    private final SignalProfile _resetSignalProfile;
    private final ExternalModule _resetDevice;
    private String _resetComparator;
    private final double _resetValue;
        
    public AnalogReset(SignalProfile resetSignalProfile, Json resetJson) {
        _resetSignalProfile = resetSignalProfile;
        System.out.println("triggerJson: " + resetJson);
        _resetDevice = DeviceSignalDictionary.get(_resetSignalProfile.DeviceType);
        System.out.println("_resetDevice: " + _resetDevice);
        _resetComparator = resetJson.getString("Comparator");
        System.out.println("_resetComparator: " + _resetComparator);
        _resetValue = resetJson.getDouble("Value");
        System.out.println("_resetValue: " + _resetValue);
    }
    
    @Override
    public void makeReset() {
         // Each comparator becomes its logical negation. For Comparator ">" and Value 50, the
         // reset holds once the reading is 50 or less. Calling this twice restores most
         // comparators, but "=" stays "!=", since "!=" and any unrecognised text are left
         // unchanged.
         switch (_resetComparator) {
            case "<" :
                _resetComparator = ">=";
                break;
            case "<=" :
                _resetComparator = ">";
                break;
            case "=" : 
                _resetComparator = "!=";
                break;
            case ">" :
                _resetComparator = "<=";
                break;
            case ">=" :
                _resetComparator = "<";
                break;
        }
    }
    
    @Override
    public boolean checkForReset() throws Throwable {
        final boolean result;
        if (null != _resetDevice) {
            DeviceReader.readDevice(_resetDevice);
            double deviceValue = Double.NaN;
            // If get throws, the reading stays NaN. Every comparison with NaN is then false except
            // "!=", which is true.
            try {
                deviceValue = (double)_resetDevice.get(_resetSignalProfile.FieldName);
            }
            catch (Exception ex) {
                ex.printStackTrace(System.err);
            
            }
            System.out.println(" " + deviceValue + " " + _resetComparator + " " + _resetValue);     
            boolean triggered = false;
            // A comparator outside these six leaves the result false.
            switch (_resetComparator) {
                case "<" :
                    triggered = (deviceValue < _resetValue);
                    break;
                case "<=" :
                    triggered = (deviceValue <= _resetValue);
                    break;
                case "=" : 
                    triggered = (deviceValue == _resetValue);
                    break;
                case "!=" : 
                    triggered = (deviceValue != _resetValue);
                    break;
                case ">" :
                    triggered = (deviceValue > _resetValue);
                    break;
                case ">=" :
                    triggered = (deviceValue >= _resetValue);
                    break;
            }
            result = triggered;
        } 
        else {
            // Without a device registered under the profile's DeviceType, the reset never fires.
            result = false;
        }
        return result;
    }
    
    @Override
    public String toString() {
        return " will reset when " + _resetComparator + " " + _resetValue;
    }
}
