/*
 * Resolves a signal reference to text. A name found in the global signal profile collection is
 * rewritten into a braced device expression. Any other input is parsed as a device expression and
 * answered with the current reading. For rout and din channels the reading comes from the digital
 * output and input monitors' event arrays. Every other device type is looked up in
 * DeviceSignalDictionary and read through DeviceReader before its field is fetched. Unmatched
 * input, unknown fields and errors end in an empty string or "null" rather than an exception.
 */
package com.lanlarex.tasker.signals;

import com.lanlarex.janoslib.iolog.DigitalInputChannelEvent;
import com.lanlarex.janoslib.iolog.DigitalOutputChannelEvent;
import com.lanlarex.tasker.triggers.DeviceReader;
import com.lanlarex.tasker.triggers.DeviceSignalDictionary;
import com.lanlarex.tasker.triggers.DigitalInputMonitor;
import com.lanlarex.tasker.triggers.DigitalOutputMonitor;
import com.dallelor.janoslib.externalio.ExternalModule;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.tasker.ExpressionReplacer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignalValueReplacer extends ExpressionReplacer {
    public SignalValueReplacer(String original) {
        super(original);
    }
    
    /**
     * Resolves the text given to the constructor, which the base class holds in _original.
     */
    public String replace() {
        return replace(_original);
    }
    
    @Override
    public String replace(String replaceString) {
        System.out.println("SignalValueReplacer.replace called: " + replaceString);
        try {
            //First look in signal profile collection
            String deviceString = null;
            String fieldName = null;
            SignalProfile signalProfile = null;
            int channel = 1;
            // A profile name takes priority over expression parsing. The result is the expression
            // itself, not a value, so a caller must resolve the returned string again to get a
            // reading.
            if (SignalProfilesCollection.GLOBAL.containsSignalProfileName(replaceString)) {
                System.out.println("USE SIGNAL PROFILE");
                signalProfile = SignalProfilesCollection.GLOBAL.getByName(replaceString);
                // Profile Channel and the expression index are both 1-based. For example,
                // DeviceType "din", Channel 1 and FieldName "state" give "{{din[1].state}}".
                deviceString = String.format("{{%s[%d].%s}}", signalProfile.DeviceType, signalProfile.Channel, signalProfile.FieldName);
                System.out.println("deviceString: " + deviceString);
                return deviceString;
            }
            // Otherwise a device expression such as "din[1].state", with or without its braces:
            // the device, the 1-based channel and the field name.
            Matcher matcher = Pattern.compile("\\{*(\\w+)\\[(\\d+)\\]\\.([^}]+)\\}*").matcher(replaceString);
            // Example: "{{rout[2].state}}" gives device rout, channel 2 and field "state". Input
            // that does not match leaves deviceString and fieldName null, and the check below then
            // returns an empty string.
            if (matcher.matches()) {
                deviceString = matcher.group(1);
                channel = Integer.parseInt(matcher.group(2));
                fieldName = matcher.group(3);
            }

            System.out.println("deviceString: " + deviceString);
            System.out.println("fieldName: " + fieldName);
            if (null == deviceString || null == fieldName) {
                return "";
            }
            // Device names are compared case-insensitively. The channel is 1-based, so channel 0,
            // or a channel past the array size, throws ArrayIndexOutOfBoundsException; the outer
            // catch logs it and the method returns an empty string. A field name not listed in
            // either branch also falls through to the empty string.
            if (deviceString.equalsIgnoreCase("rout")) {
                DigitalOutputChannelEvent digitalOutputChannelEvent = DigitalOutputMonitor.DIGITAL_OUTPUTS[channel - 1];
                if ("timestamp".equalsIgnoreCase(fieldName)) {
                    return QUICK_DATE_FORMAT.format(digitalOutputChannelEvent.TransitionTime);
                }
                else if ("state".equalsIgnoreCase(fieldName)) {
                    return digitalOutputChannelEvent.State ? "HIGH" : "LOW";
                }
                else if ("usage meter".equalsIgnoreCase(fieldName)) {
                    return Long.toString(digitalOutputChannelEvent.UsageMeter);
                }
            }
            else if (deviceString.equalsIgnoreCase("din")) {
                DigitalInputChannelEvent digitalInputChannelEvent = DigitalInputMonitor.DIGITAL_INPUTS[channel - 1];
                if ("timestamp".equalsIgnoreCase(fieldName)) {
                    return QUICK_DATE_FORMAT.format(digitalInputChannelEvent.TransitionTime);
                }
                else if ("state".equalsIgnoreCase(fieldName)) {
                    return digitalInputChannelEvent.State ? "HIGH" : "LOW";
                }
                else if ("counter".equalsIgnoreCase(fieldName)) {
                    return Integer.toString(digitalInputChannelEvent.Counter);
                }
                else if ("usage meter".equalsIgnoreCase(fieldName)) {
                    return Long.toString(digitalInputChannelEvent.UsageMeter);
                }
            }
            else {
                // Any other device name is treated as an external module. An unknown name yields
                // the literal text "null", unlike the empty string returned for input that cannot
                // be parsed.
                ExternalModule device = DeviceSignalDictionary.get(deviceString);
                System.out.println("device: " + device);
                if (null == device) {
                    return "null";
                }
                else {
                    DeviceReader.readDevice(device);
                    try {
                        Object deviceValue = device.get(fieldName);
                        // Only Double values are formatted with DECIMAL_FORMAT. A NaN reading, or
                        // an exception from get, gives "null". Any non-Double value, including
                        // null, gives an empty string.
                        if (deviceValue instanceof Double) {
                            System.out.println("deviceValue: " + deviceValue);
                            if (Double.isNaN((Double)deviceValue)) {
                                return "null";
                            }
                            return DECIMAL_FORMAT.format(deviceValue);
                        }
                        else {
                            return "";
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace(System.err);
                        return "null";
                    }
                }
            }
        }
        catch (Throwable ex) {
            // Reached by failures such as an out-of-range channel or a channel number too large
            // for an int. The error is logged and the method ends with an empty string.
            AppLog.error(ex);
        }
        return "";
    }

    @Override
    public String toString() {
        // Shows the source text next to the result evaluate() produces for it.
        return _original + " = " + evaluate();
    }

}
