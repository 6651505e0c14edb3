/*
 * Sets one output of a 4-20 mA module to the "Value" parameter in milliamps. Each module has two
 * outputs: channel 1 and 2 are outputs 1 and 2 of the first module, channel 3 is output 1 of the
 * second.
 */
package com.lanlarex.tasker.tasks.actions.analog;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.TypeFE;

import java.io.IOException;
import java.util.Json;

public class Set420maAmpsMethod extends Action
{
    public Set420maAmpsMethod( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        try
        {
            int channel = getIntParam("Channel", taskRuntime);
            double value = getDoubleParam("Value", taskRuntime);
            System.out.println( String.format("channel: %d, value: %f", channel, value) );

            int index = ( channel - 1 ) / 2;
            TypeFE module = TypeFE.getByIndex( index );
            if( null == module )
            {
                throw new RuntimeException( "4-20 mA module not present for channel " + channel );
            }
            module.setChannelAmps( ( channel - 1 ) % 2, value );
            module.commit();
        }
        catch( Exception ex )
        {
            throw new IOException("Error setting 4-20ma output channel").initCause( ex );
        }
    }
}
