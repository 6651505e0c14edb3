/*
 * Sets one output of a 10 V module to the "Value" parameter in percent. Each module has two
 * outputs: channel 1 and 2 are outputs 1 and 2 of the first module, channel 3 is output 1 of the
 * second.
 */
package com.lanlarex.tasker.tasks.actions.analog;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.TypeFD;

import java.io.IOException;
import java.util.Json;

public class Set10vPercentMethod extends Action
{
    public Set10vPercentMethod( Task parentTask, Json actionJson )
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
            TypeFD module = TypeFD.getByIndex( index );
            if( null == module )
            {
                throw new RuntimeException( "10 V module not present for channel " + channel );
            }
            module.setChannelPercentage( ( channel - 1 ) % 2, value );
            module.commit();
        }
        catch( Exception ex )
        {
            throw new IOException("Error setting 10v output channel").initCause( ex );
        }
    }
}
