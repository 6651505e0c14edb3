/*
 * Digital input identifier that returns the state bit, counter or usage meter for its 1-based
 * channel, after checking that a channel and field were set.
 */
package com.lanlarex.snap.ast.identifierobjects;

import com.dallelor.system.JANOS;

class DinDeviceObject
    extends IdentifierObject
{
    
    public DinDeviceObject(String identifierName)
    {
        super(identifierName);
    }
    
    public Object evaluate()
    {
        // -1 is the unset default from IdentifierObject, so a reference with no "[n]" is rejected
        // here.
        if( -1 ==_channel )
            throw new RuntimeException("DIN channel expected");
        
        if( null ==_fieldName )
            throw new RuntimeException("DIN field name expected");
        
        // For example, channel 1 reads bit 0 of the input mask, and counter and usagemeter use the
        // zero-based index channel - 1.
        if( "state".equalsIgnoreCase(_fieldName) )
            return ( JANOS.getInputStates() >> (_channel - 1) ) & 0x01;
        else
        if( "counter".equalsIgnoreCase(_fieldName) )
            return JANOS.getInputCounter(_channel - 1);
        else
        if( "usagemeter".equalsIgnoreCase(_fieldName) )
            return JANOS.getUsageMeter(_channel - 1);
        
        throw new RuntimeException("DIN unknown field name: " + _fieldName);
        
    }
}
