/*
 * Combines two nested conditions, A and B, using the operator string "&&" or "||". The constructor
 * builds each side through ActionFactory from its own JSON. getResult evaluates both sides and
 * then applies the operator.
 */
package com.lanlarex.tasker.actions.logical;

import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class LogicalOperation
        extends BooleanResultAction
{

    private final String _operationString;
    private BooleanResultAction _aAction;
    private BooleanResultAction _bAction;

    public LogicalOperation(Scope parent, Json json)
    {
        super(parent, json);

        // get A
        try
        {
            final Json aJson = (Json) _json.get("A");
            // The nested action must be a BooleanResultAction. A wrong type or a factory failure
            // is caught and logged, which leaves this side null.
            _aAction = (BooleanResultAction) ActionFactory.getActionClass(parent, aJson);
        } catch (Exception ex)
        {
            AppLog.error("error getting Logical Operation for A", ex);
        }

        // get operator
        _operationString = _json.getString("Operator");

        // get B
        try
        {
            final Json bJson = (Json) _json.get("B");
            _bAction = (BooleanResultAction) ActionFactory.getActionClass(parent, bJson);
        } catch (Exception ex)
        {
            AppLog.error("error getting Logical Operation for B", ex);
        }

    }

    @Override
    public boolean getResult() throws Throwable
    {
        // Both sides are evaluated before the operator is checked, so B runs even when A alone
        // decides the result. A side left null by the constructor fails here with a
        // NullPointerException.
        final boolean aResult = _aAction.getResult();
        final boolean bResult = _bAction.getResult();

        if ("&&".equals(_operationString))
        {
            return aResult && bResult;
        } else if ("||".equals(_operationString))
        {
            return aResult || bResult;
        }

        // Reached for any operator other than exactly "&&" or "||", after both sides have already
        // been evaluated.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
