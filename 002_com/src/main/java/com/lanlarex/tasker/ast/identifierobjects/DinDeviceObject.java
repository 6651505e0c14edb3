/*
 * Reads a digital input's state, counter or usage meter from JANOS for the channel set on the
 * object. The channel is one-based, and each read subtracts one to get the zero-based index the
 * JANOS calls take.
 */
package com.lanlarex.tasker.ast.identifierobjects;

import com.dallelor.system.JANOS;

class DinDeviceObject extends IdentifierObject {
    public DinDeviceObject(String identifierName) {
        super(identifierName);
    }

    @Override
    public Object evaluate() {
        if (-1 == _channel) {
            throw new RuntimeException("DIN channel expected");
        }
        if (null == _fieldName) {
            throw new RuntimeException("DIN field name expected");
        }

        if ("state".equalsIgnoreCase(_fieldName)) {
            int inputStates = JANOS.getInputStates();
            // For channel 3 the state word is shifted right by 2 and bit 0 is kept, giving 0 or 1.
            return (inputStates >> (_channel - 1)) & 1;
        }
        else if ("counter".equalsIgnoreCase(_fieldName)) {
            return JANOS.getInputCounter(_channel - 1);
        }
        else if ("usagemeter".equalsIgnoreCase(_fieldName)) {
            return JANOS.getUsageMeter(_channel - 1);
        }
        else {
            throw new RuntimeException("DIN unknown field name: " + _fieldName);
        }
    }
}
