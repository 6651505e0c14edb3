/*
 * Drives one output channel of a 4-20 mA module from action parameters. execute reads Channel,
 * Type and Value, converts the one-based channel into a module index and a zero-based channel
 * within that module, writes the value through the setter that Type selects, then commits. A
 * disabled action does nothing.
 */
package com.lanlarex.tasker.actions.externalcontrol;

import com.lanlarex.janoslib.externalmodules.FourTwentyModule;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class Set420maMethod
        extends Action
{

    public Set420maMethod(Scope parent, Json json)
    {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable
    {
        if (_disabled)
        {
            // if this action is disabled
            // then just return immediately.
            return;
        }

        try
        {
            final int channel = this.getIntParam("Channel");
            System.out.println("channel Param: " + channel);

            // two channels per module, modules are indexed from 1
            final int moduleIndex = ((channel - 1) / 2) + 1;
            final FourTwentyModule fourTwentyModule = FourTwentyModule.getModuleAtIndex(moduleIndex);
            if (null == fourTwentyModule)
            {
                throw new RuntimeException("Error getting 10v module at index " + moduleIndex);
            }

            final String type = getStringParam("Type");
            System.out.println("type Param: " + type);

            final double value = getDoubleParam("Value");
            System.out.println("value Param: " + value);

            // Matching ignores case; anything other than percentage or scaled, including a missing
            // Type, uses setOutput. The int cast drops the fraction, so 12.6 becomes 12.
            if ("percentage".equalsIgnoreCase(type))
            {
                fourTwentyModule.setPercentageOutput((channel - 1) % 2, (int) value);
            } else if ("scaled".equalsIgnoreCase(type))
            {
                fourTwentyModule.setScaledOutput((channel - 1) % 2, (int) value);
            } else
            {
                fourTwentyModule.setOutput((channel - 1) % 2, (int) value);
            }

            fourTwentyModule.commit();
        } catch (IOException ex)
        {
            // Only IOExceptions are wrapped here, with the cause kept; the RuntimeException thrown
            // when no module exists at the index propagates as it is.
            throw new IOException("Error setting 10v output channel").initCause(ex);
        }
    }
}
