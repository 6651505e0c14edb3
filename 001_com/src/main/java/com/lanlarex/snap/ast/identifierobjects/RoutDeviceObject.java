/*
 * Relay output identifier that returns either one output state bit or a usage meter value for its
 * 1-based channel.
 */
package com.lanlarex.snap.ast.identifierobjects;

import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.system.JANOS;

class RoutDeviceObject
    extends IdentifierObject
{
    
    public RoutDeviceObject(String identifierName)
    {
        super(identifierName);
    }
    
    public Object evaluate()
    {
        if( -1 ==_channel )
            throw new RuntimeException("ROUT channel expected");
        
        if( null ==_fieldName )
            throw new RuntimeException("ROUT field name expected");
        
        // Output usage meters are indexed after all the inputs: with 4 inputs, channel 2 reads
        // index 2 - 1 + 4 = 5.
        if( "state".equalsIgnoreCase(_fieldName) )
            return ( JANOS.getOutputStates() >> (_channel - 1) ) & 0x01;
        else
            if( "usagemeter".equalsIgnoreCase(_fieldName) )
                return JANOS.getUsageMeter(_channel - 1 + UnitConfig.getInputCount());
        
        throw new RuntimeException("DinDevice unknown field name: " + _fieldName);
        
    }
}
