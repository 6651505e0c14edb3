/*
 * Drives one output channel of a ten-volt module from action parameters. execute reads Channel,
 * Type and Value, maps the one-based channel onto a module index and a zero-based channel within
 * that module, writes the value in the mode that Type selects, then commits. A disabled action
 * returns at once without touching any module.
 */
package com.lanlarex.tasker.actions.externalcontrol;

import com.lanlarex.janoslib.externalmodules.TenVoltModule;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class Set10vMethod
        extends Action
{

    public Set10vMethod(Scope parent, Json json)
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

            final TenVoltModule tenVoltModule = TenVoltModule.getModuleAtIndex(moduleIndex);
            if (null == tenVoltModule)
            {
                throw new RuntimeException("Error getting 10v module at index " + moduleIndex);
            }

            final String type = getStringParam("Type");
            System.out.println("type Param: " + type);

            final double value = getDoubleParam("Value");
            System.out.println("value Param: " + value);

            // Type is compared ignoring case, and any other value, null included, falls through to
            // setOutput. The double value is truncated toward zero by the int cast, so 7.9 is sent
            // as 7.
            if ("percentage".equalsIgnoreCase(type))
            {
                tenVoltModule.setPercentageOutput((channel - 1) % 2, (int) value);
            } else if ("scaled".equalsIgnoreCase(type))
            {
                tenVoltModule.setScaledOutput((channel - 1) % 2, (int) value);
            } else
            {
                tenVoltModule.setOutput((channel - 1) % 2, (int) value);
            }
            tenVoltModule.commit();
        } catch (IOException ex)
        {
            // I/O failures are rethrown with a channel-setting message and the original as cause.
            // The RuntimeException for a missing module is not an IOException, so it passes
            // through unwrapped.
            throw new IOException("Error setting 10v output channel").initCause(ex);
        }
    }
}
