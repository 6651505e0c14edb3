/*
 * Evaluates the Conditional expression against the task scope each time it runs and then executes
 * either the Actions block or the ElseActions block. Both blocks are built once in the
 * constructor.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.scripting.ExpressionEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class IfElseMethod extends Action
{
    /**
     * Read in a field initializer, which runs after the Action constructor, so _paramsJson is
     * already set by then.
     */
    private final String _conditional = _paramsJson.getString( "Conditional" );
    private final Action[] _actions;
    private final Action[] _elseActions;

    public IfElseMethod( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );

        System.out.println( "conditional: " + _conditional );
        
        _actions = super.getActions( "Actions" );
        System.out.println( "if " + _actions.length + " actions" );

        _elseActions = super.getActions( "ElseActions" );
        System.out.println( "else " + _elseActions.length + " actions" );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        long startTime = System.currentTimeMillis();

        boolean _debug_ = taskRuntime.Scope.isDebug();

        try
        {
            // A new engine parses the expression on every execute, so the result reflects the
            // scope values at that moment and nothing parsed is kept between runs.
            ExpressionEngine _expressionEngine = new ExpressionEngine();
            _expressionEngine.setDebug( _debug_ );
            _expressionEngine.parse( _conditional );
            Object resultObject = _expressionEngine.execute( taskRuntime.Scope );
            System.out.println( "resultObject = " + resultObject );
            // The result must be a Boolean: any other type throws ClassCastException and null
            // throws NullPointerException, and both are caught below and wrapped with the
            // expression text.
            if( (Boolean) resultObject )
            {
                for( Action action : _actions )
                {
                    action.execute( taskRuntime );
                }
            }
            else
            {
                // Runs when the expression is false, and an empty ElseActions array simply does
                // nothing.
                for( Action action : _elseActions )
                {
                    action.execute( taskRuntime );
                }
            }
        }
        catch( Exception ex )
        {
            // Only Exceptions are wrapped, so other Throwables from nested actions pass out
            // unwrapped; in either case the elapsed time below is not printed.
            throw new Exception( "Error executing If Conditional: " + _conditional ).initCause( ex );
        }

        long elapsedTime = System.currentTimeMillis() - startTime;
        System.out.println( "if then elapsed: " + elapsedTime );
    }
}
