/*
 * Runs a block of nested actions once for each integer in an inclusive From..To range, counting up
 * or down by one. Before each pass it stores the current value in the task scope under the
 * configured variable name.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class ForLoop extends Action
{
    /**
     * Field initializers run after the Action constructor returns, so this reads _paramsJson as
     * that constructor left it.
     */
    private final String _variable = _paramsJson.getString( "Variable" );
    private final Action[] _actions;

    public ForLoop( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );

        // The nested actions are built once here and reused on every pass and every execute call.
        _actions = super.getActions( "Actions" );

        System.out.println( "for loop " + _actions.length + " actions" );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        try
        {
            int from = getIntParam("From", taskRuntime);
            int to = getIntParam("To", taskRuntime);
            int step = 1;

            // The direction comes from the bounds: From 1 and To 3 runs 1, 2, 3, From 3 and To 1
            // runs 3, 2, 1, and equal bounds run once.
            boolean goingUp = (to >= from);
            boolean firstTime = false;

            if( goingUp )
            {
                for( int i = from; i <= to; i += step )
                {
                    // Pauses 50 ms between passes but not before the first, so three passes add
                    // 100 ms.
                    if( firstTime ) Thread.sleep(50);
                    firstTime = true;

                    taskRuntime.Scope.setVariable( _variable, i );
                    for( Action action : _actions )
                    {
                        action.execute(taskRuntime);
                    }
                }
            }
            else
            {
                for( int i = from; i >= to; i -= step )
                {
                    if( firstTime ) Thread.sleep(50);
                    firstTime = true;

                    taskRuntime.Scope.setVariable( _variable, i );
                    for( Action action : _actions )
                    {
                        action.execute(taskRuntime);
                    }
                }
            }
        }
        catch( Throwable ex )
        {
            ex.printStackTrace();
            // The first failing action ends the loop, and its error is printed and then rethrown
            // wrapped.
            throw new Exception("error executing for loop").initCause( ex );
        }
    }
}
