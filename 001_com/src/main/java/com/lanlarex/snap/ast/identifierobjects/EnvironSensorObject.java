/*
 * Environmental sensor identifier that checks for a channel and a field, then hands both to
 * EnvironSensor.read.
 */
package com.lanlarex.snap.ast.identifierobjects;

import com.lanlarex.janoslib.externalmodules.EnvironSensor;

class EnvironSensorObject
    extends IdentifierObject
{
    
    public EnvironSensorObject(String identifierName)
    {
        super(identifierName);
    }
    
    public Object evaluate()
    {
        if( -1 ==_channel )
            throw new RuntimeException("Environmental Sensor channel expected");
        
        if( null ==_fieldName )
            throw new RuntimeException("Environmental Sensor field name expected");
        
        // Field name matching and the sensor lookup are left to EnvironSensor.read, which receives
        // the 1-based channel unchanged.
        return EnvironSensor.read(_channel, _fieldName);
    }
}
