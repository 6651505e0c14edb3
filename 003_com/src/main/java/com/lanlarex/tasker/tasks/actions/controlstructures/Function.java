/*
 * Groups nested actions under one action and runs them in order against the same task runtime.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class Function extends Action
{
    private final Action[] _actions;

    public Function( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );

        // Built once when the function is constructed, and each execute reuses the same instances.
        _actions = super.getActions( "Actions" );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        try
        {
            System.out.println( String.format(" execute %d actions", _actions.length ) );
            // The actions run one after another, and the first one that throws stops the rest; its
            // Throwable becomes the cause of the wrapping exception.
            for( Action action : _actions )
            {
                System.out.println( "   action: " + action );
                action.execute( taskRuntime );
            }
        }
        catch( Throwable ex )
        {
            throw new Exception("error executing function").initCause( ex );
        }
    }
}
