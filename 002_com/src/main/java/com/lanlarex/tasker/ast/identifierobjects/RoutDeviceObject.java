/*
 * Reads a relay output's state or usage meter from JANOS for the one-based channel set on the
 * object.
 */
package com.lanlarex.tasker.ast.identifierobjects;

import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.system.JANOS;

class RoutDeviceObject extends IdentifierObject {
    public RoutDeviceObject(String identifierName) {
        super(identifierName);
    }

    @Override
    public Object evaluate() {
        if (-1 == _channel) {
            throw new RuntimeException("ROUT channel expected");
        }
        if (null == _fieldName) {
            throw new RuntimeException("ROUT field name expected");
        }

        if ("state".equalsIgnoreCase(_fieldName)) {
            int outputStates = JANOS.getOutputStates();
            return (outputStates >> (_channel - 1)) & 1;
        }
        else if ("usagemeter".equalsIgnoreCase(_fieldName)) {
            // Output usage meters come after the input meters in the JANOS index, so the input
            // count is added. With 4 inputs, output channel 2 reads index 4 + 2 - 1 = 5.
            int usageMeterOffset = UnitConfig.getInputCount();
            return JANOS.getUsageMeter(usageMeterOffset + _channel - 1);
        }
        else {
            throw new RuntimeException("DinDevice unknown field name: " + _fieldName);
        }
    }
}
