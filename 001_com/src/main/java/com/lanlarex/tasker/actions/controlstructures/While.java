/*
 * Repeats a list of child actions for as long as a boolean condition holds. The constructor builds
 * the condition from the "Expression" object through LogicalFactory and each body action from the
 * "Actions" array through ActionFactory, passing the enclosing scope to all of them. Build
 * failures are logged or printed rather than thrown. execute re-checks the condition before every
 * pass and runs the body actions in array order.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.logical.LogicalFactory;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class While extends Action
{

    private BooleanResultAction _conditionAction;
    private final Action[] _actions;

    public While(Scope parent, Json json)
    {
        super(parent, json);
        try
        {
            Json expressionJson = (Json)_json.get("Expression");
            _conditionAction = LogicalFactory.getLogicalMethod(parent, expressionJson);
        }
        catch(Exception ex)
        {
            AppLog.error("error getting Trigger Condition", ex);
        }
        Json[] actions = (Json[])_json.get("Actions");
        _actions = new Action[actions.length];
        for(int i=0;i<actions.length;++i)
        {
            Json actionJson = actions[i];
            try
            {
                _actions[i] = ActionFactory.getActionClass(parent, actionJson);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void execute() throws Throwable
    {
        // Any throwable from the condition or from a body action ends the loop at once and is
        // rethrown wrapped in an exception naming the while loop.
        try
        {
            System.out.println("while expression: " + _conditionAction.getExpression());
            while(_conditionAction.getResult())
            {
                for(Action action: _actions)
                {
                    action.execute();
                }
            }
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
            throw new Exception("error executing while loop").initCause(ex);
        }
    }

}
