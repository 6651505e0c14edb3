/*
 * Evaluates the Conditional expression against the current task scope and runs the nested Actions
 * in order only when it yields true.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.scripting.ExpressionEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class IfMethod extends Action
{
    /**
     * Initialized after the Action constructor returns, so _paramsJson is available here.
     */
    private final String _conditional = _paramsJson.getString( "Conditional" );
    private final Action[] _actions;

    public IfMethod( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );

        System.out.println( "conditional: " + _conditional );
        
        _actions = super.getActions( "Actions" );
        System.out.println( "if " + _actions.length + " actions" );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        long startTime = System.currentTimeMillis();

        boolean _debug_ = taskRuntime.Scope.isDebug();

        try
        {
            // A fresh engine parses the expression on every execute, so the decision uses the
            // scope values at that moment, and the debug flag comes from the scope.
            ExpressionEngine _expressionEngine = new ExpressionEngine();
            _expressionEngine.setDebug( _debug_ );
            _expressionEngine.parse( _conditional );
            Object resultObject = _expressionEngine.execute( taskRuntime.Scope );
            System.out.println( "resultObject = " + resultObject );
            // A non-Boolean result throws ClassCastException and null throws NullPointerException,
            // and both are caught and wrapped with the expression text. A false result runs
            // nothing.
            if( (Boolean) resultObject )
            {
                for( Action action : _actions )
                {
                    action.execute( taskRuntime );
                }
            }
        }
        catch( Exception ex )
        {
            throw new Exception( "Error executing If Conditional: " + _conditional ).initCause( ex );
        }

        // Printed only when execution completes without throwing.
        long elapsedTime = System.currentTimeMillis() - startTime;
        System.out.println( "if then elapsed: " + elapsedTime );
    }
}
