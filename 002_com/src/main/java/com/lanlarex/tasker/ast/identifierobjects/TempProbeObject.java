/*
 * Reads a temperature probe for the channel set on the object, in Celsius or Fahrenheit as chosen
 * by the field name (c, celsius, f or fahrenheit, in any case). The probe is looked up in
 * ExternalDeviceMap by a type key built from the channel, and update refreshes it before each
 * read.
 */
package com.lanlarex.tasker.ast.identifierobjects;

import com.lanlarex.janoslib.externalmodules.ExternalDeviceMap;
import com.lanlarex.janoslib.externalmodules.TempProbe;

class TempProbeObject extends IdentifierObject {
    public TempProbeObject(String identifierName) {
        super(identifierName);
    }

    @Override
    public Object evaluate() {
        if (-1 == _channel) {
            throw new RuntimeException("Temp Probe channel expected");
        }
        if (null == _fieldName) {
            throw new RuntimeException("Temp Probe field name expected");
        }

        // For channel 2 the key is Type28_2, and a missing probe falls through to the exception
        // below.
        final TempProbe tempProbe = (TempProbe)ExternalDeviceMap.getByType("Type28_" + _channel);
        if (null != tempProbe) {
            tempProbe.update();

            if ("c".equalsIgnoreCase(_fieldName) || "celsius".equalsIgnoreCase(_fieldName)) {
                return tempProbe.Celsius;
            }
            else if ("f".equalsIgnoreCase(_fieldName) || "fahrenheit".equalsIgnoreCase(_fieldName)) {
                return tempProbe.getFahrenheit(tempProbe.Celsius);
            }
            else {
                throw new RuntimeException("Temp Probe unknown field name: " + _fieldName);
            }
        }
        else {
            throw new RuntimeException("Temp Probe not present for channel " + _channel);
        }
    }
}
