/*
 * Base for identifier objects that expression code looks up by name and then evaluates.
 * getIdentifierObject maps din, rout, temp or date, in any case, to its subclass, and returns null
 * for any other name. The caller then sets a channel, a field, or a method with its parameter
 * string, and the subclass's evaluate reads those fields to produce its value.
 */
package com.lanlarex.tasker.ast.identifierobjects;

public abstract class IdentifierObject {
    public static IdentifierObject getIdentifierObject(String identifierNameString) {
        if ("din".equalsIgnoreCase(identifierNameString)) {
            return new DinDeviceObject(identifierNameString);
        }
        else if ("rout".equalsIgnoreCase(identifierNameString)) {
            return new RoutDeviceObject(identifierNameString);
        }
        else if ("temp".equalsIgnoreCase(identifierNameString)) {
            return new TempProbeObject(identifierNameString);
        }
        else if ("date".equalsIgnoreCase(identifierNameString)) {
            return new DateObject(identifierNameString);
        }
        else {
            return null;
        }
    }

    protected final String _identifierName;
    /**
     * -1 means no channel was set, and the device subclasses throw when it is still -1 at
     * evaluate.
     */
    protected int _channel = -1;
    protected String _fieldName;
    protected String _methodName;
    protected String _parametersString;

    protected IdentifierObject(String identifierName) {
        _identifierName = identifierName;
    }

    public void setChannel(int channel) {
        _channel = channel;
    }

    public void setField(String fieldName) {
        _fieldName = fieldName;
    }

    public void setMethod(String methodName, String parameterString) {
        _methodName = methodName;
        _parametersString = parameterString;
    }

    public abstract Object evaluate();
}
