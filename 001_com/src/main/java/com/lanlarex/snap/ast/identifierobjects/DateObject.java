/*
 * Date identifier that supports only a "format" method. It formats the current time with a
 * QuickDateFormat built from the raw parameter text.
 */
package com.lanlarex.snap.ast.identifierobjects;

import com.dallelor.janoslib.text.QuickDateFormat;

class DateObject
    extends IdentifierObject
{
    
    public DateObject(String identifierName)
    {
        super(identifierName);
    }
    
    public Object evaluate()
    {
        // A field-style reference such as "date.x" has no method name and fails here.
        if( null == _methodName )
            throw new RuntimeException("DateObject method name expected");
        
        System.out.println("_parametersString: " + _parametersString);
        // The whole parameter string, as cut by the parser, is handed to QuickDateFormat, and the
        // time is read fresh on each call.
        if( "format".equalsIgnoreCase(_methodName) )
            return new QuickDateFormat(_parametersString).format(System.currentTimeMillis());
        
        throw new RuntimeException("Date Object unknown field name: " + _fieldName);
        
    }
}
