/*
 * Repeats a block of nested actions while the Conditional expression stays true, re-evaluating it
 * against the task scope before every pass. The loop ends only when the expression yields false or
 * something throws, so the scope must eventually change to make it false.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.scripting.ExpressionEngine;
import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskConfiguration;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class WhileLoop extends Action
{
    private final String _conditional = _paramsJson.getString("Conditional");
    private final Action[] _actions;

    public WhileLoop( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );

        System.out.println( "conditional: " + _conditional );

        _actions = super.getActions( "Actions" );

        System.out.println( "for loop " + _actions.length + " actions" );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        boolean _debug_ = taskRuntime.Scope.isDebug();

        try
        {
            while( true )
            {
                // The substituted text goes only to the debug line below, while evaluation
                // resolves its values through Scope.
                String newConditionalString = TextReplacer.replace( _conditional, taskRuntime.Scope );
                
                if( _debug_ ) System.out.println( String.format("while loop conditional string: %s", newConditionalString) );

                // A new engine parses the stored expression on each pass, so changes the actions
                // made to the scope are seen at the next check.
                ExpressionEngine _expressionEngine = new ExpressionEngine();
                _expressionEngine.parse( _conditional );
                Object resultObject = _expressionEngine.execute( taskRuntime.Scope );

                // The result must be a Boolean, and null or any other type throws and is wrapped
                // below. Because the check comes before the actions, a condition that is false at
                // entry runs them zero times.
                if( !(Boolean) resultObject )
                {
                    if( _debug_ ) System.out.println( "while loop exiting" );
                    break;
                }

                // With no actions the loop keeps evaluating the condition without changing
                // anything itself.
                if( 0 < _actions.length )
                {
                    if( _debug_ ) System.out.println( String.format("execute %d while loop actions", _actions.length ) );

                    for( Action action : _actions )
                    {
                        if( _debug_ ) TaskConfiguration.LOG.info( String.format(  "   action: %s", action.toString() ) );

                        action.execute( taskRuntime );
                    }
                }
            }
        }
        catch( Exception ex )
        {
            // Exceptions from the expression or from any action end the loop and are rethrown with
            // the expression text.
            throw new Exception("Error executing While Conditional: " + _conditional).initCause( ex );
        }
    }
}
