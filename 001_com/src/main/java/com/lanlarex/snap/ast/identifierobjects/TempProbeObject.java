/*
 * Temperature probe identifier that checks for a channel and a field, then hands both to
 * TempProbe.read.
 */
package com.lanlarex.snap.ast.identifierobjects;

import com.lanlarex.janoslib.externalmodules.TempProbe;

class TempProbeObject
    extends IdentifierObject
{
    
    public TempProbeObject(String identifierName)
    {
        super(identifierName);
    }
    
    public Object evaluate()
    {
        if( -1 ==_channel )
            throw new RuntimeException("Temp Probe channel expected");
        
        if( null ==_fieldName )
            throw new RuntimeException("Temp Probe field name expected");
        
        // Unit selection and the probe lookup are left to TempProbe.read, which receives the
        // 1-based channel as given.
        return TempProbe.read(_channel,_fieldName);
    }
}
