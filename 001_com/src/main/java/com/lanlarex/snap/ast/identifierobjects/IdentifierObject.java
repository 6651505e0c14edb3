/*
 * Base for the objects that a device reference resolves to. A factory picks the subclass from the
 * identifier name. The parser then sets the channel, plus either a field or a method with raw
 * parameters, before evaluate is called. Each subclass checks in evaluate which of these settings
 * it needs.
 */
package com.lanlarex.snap.ast.identifierobjects;

import com.lanlarex.janoslib.externalmodules.ExternalDeviceMap;

public abstract class  IdentifierObject
{
    protected final String _identifierName;
    
    /**
     * Matching is case-insensitive, so "DIN" and "din" both give a DinDeviceObject, and a new
     * instance is created on every call.
     */
    public static IdentifierObject getIdentifierObject(String identifierNameString)
    {
        if( "din".equalsIgnoreCase(identifierNameString) )
            return new DinDeviceObject(identifierNameString);
        else
        if( "rout".equalsIgnoreCase(identifierNameString) )
            return new RoutDeviceObject(identifierNameString);
        else
        if( "temp".equalsIgnoreCase(identifierNameString) )
            return new TempProbeObject(identifierNameString);
        else
        if( "env".equalsIgnoreCase(identifierNameString) )
            return new EnvironSensorObject(identifierNameString);
        else
        if( "date".equalsIgnoreCase(identifierNameString) )
            return new DateObject(identifierNameString);
        
        // Unknown names return null rather than throwing, so callers must check the result.
        return null;
    }

    /**
     * Starts the external device map when the class loads, before any subclass reads a sensor.
     */
    static
    {
        ExternalDeviceMap.start();
    }
    
    protected IdentifierObject(String identifierName)
    {
        _identifierName = identifierName;
    }
    
    /**
     * -1 means no channel was given; subclasses that need a channel test for this value.
     */
    protected int _channel = -1;
    protected String _fieldName;
    protected String _methodName;
    protected String _parametersString;
    
    
    public void setChannel(int channel)
    {
        _channel = channel;
    }
    
    public void setField(String fieldName)
    {
        _fieldName = fieldName;
    }
    
    /**
     * The method name and its parameter text are stored together, and the field name is left
     * unchanged.
     */
    public void setMethod(String methodName, String parameterString )
    {
        _methodName = methodName;
        _parametersString = parameterString;
    }
    
    public abstract Object evaluate();
    
    
}
