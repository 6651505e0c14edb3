/*
 * Evaluates a date identifier. Only the method named format, in any case, is accepted, and it
 * formats the current time using the parameter string as the pattern.
 */
package com.lanlarex.tasker.ast.identifierobjects;

import com.dallelor.janoslib.text.QuickDateFormat;

class DateObject extends IdentifierObject {
    public DateObject(String identifierName) {
        super(identifierName);
    }

    @Override
    public Object evaluate() {
        // setMethod must be called before evaluate, because a field set with setField alone still
        // fails here.
        if (null == _methodName) {
            throw new RuntimeException("DateObject method name expected");
        }
System.out.println("_parametersString: " + _parametersString);
        if ("format".equalsIgnoreCase(_methodName)) {
            return new QuickDateFormat(_parametersString).format(System.currentTimeMillis());
        }
        else {
            throw new RuntimeException("Date Object unknown field name: " + _fieldName);
        }
    }
}
