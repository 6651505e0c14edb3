/*
 * Inverts one boolean sub-condition, built from the "A" JSON object through ActionFactory.
 * getExpression and getResult both pass through to it, adding "!" to the text and flipping the
 * result.
 */
package com.lanlarex.tasker.actions.logical;

import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class NegateExpression extends BooleanResultAction
{

    private BooleanResultAction _aAction;

    public NegateExpression(Scope parent, Json json)
    {
        super(parent, json);
        try
        {
            Json aJson = (Json)_json.get("A");
            _aAction = (BooleanResultAction)ActionFactory.getActionClass(parent, aJson);
        }
        catch(Exception ex)
        {
            AppLog.error("error getting Logical Operation for A", ex);
        }
    }

    @Override
    public String getExpression()
    {
        // No parentheses are added, so a compound operand "a && b" is shown as "!a && b" even
        // though the whole of it is negated.
        return "!" + _aAction.getExpression();
    }

    @Override
    public boolean getResult() throws Throwable
    {
        boolean aResult = _aAction.getResult();
        aResult = !aResult;
        return aResult;
    }

}
