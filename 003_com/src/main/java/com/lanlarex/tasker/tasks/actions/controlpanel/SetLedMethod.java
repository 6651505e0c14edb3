/*
 * Drives one control-panel LED: the Mode parameter selects steady on, off, or one of three flash
 * rates for the LED at Channel.
 */
package com.lanlarex.tasker.tasks.actions.controlpanel;

import com.lanlarex.tasker.TaskerMain;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.controlpanel.ControlPanel;

import java.io.IOException;
import java.util.Json;

public class SetLedMethod extends Action
{
    public SetLedMethod( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        try
        {
            // Both parameters are resolved through the task runtime before the panel is fetched,
            // so a bad parameter fails before any panel call.
            int channel = getIntParam("Channel", taskRuntime);
            String mode = getStringParam("Mode", taskRuntime);

            ControlPanel panel = TaskerMain.getControlPanel();

            // The mode comparison ignores case, and a mode outside these five leaves the LED
            // unchanged without an error.
            if( "on".equalsIgnoreCase(mode))
            {
                panel.setLED( channel, true );
            }
            else if( "off".equalsIgnoreCase(mode))
            {
                panel.setLED( channel, false );
            }
            else if( "slow".equalsIgnoreCase(mode))
            {
                // The second flashLED argument rises with the rate name, from 1 for slow to 3 for
                // fast, and the third is always 0.
                panel.flashLED( channel, 1, 0 );
            }
            else if( "medium".equalsIgnoreCase(mode))
            {
                panel.flashLED( channel, 2, 0 );
            }
            else if( "fast".equalsIgnoreCase(mode))
            {
                panel.flashLED( channel, 3, 0 );
            }
        }
        catch( Exception ex )
        {
            // Failures are rethrown as an IOException that keeps the original cause.
            throw new IOException("Error setting Control Panel LED channel").initCause( ex );
        }
    }
}
