/*
 * Combines two boolean sub-conditions with "&&" or "||". Operands A and B are built through
 * ActionFactory from the JSON and cast to BooleanResultAction; build errors are logged and the
 * field is left unset. getExpression and getResult both delegate to the two operands.
 */
package com.lanlarex.tasker.actions.logical;

import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class LogicalOperation extends BooleanResultAction
{

    private final String _operationString;
    private BooleanResultAction _aAction;
    private BooleanResultAction _bAction;

    public LogicalOperation(Scope parent, Json json)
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
        _operationString = _json.getString("Operator");
        try
        {
            Json bJson = (Json)_json.get("B");
            _bAction = (BooleanResultAction)ActionFactory.getActionClass(parent, bJson);
        }
        catch(Exception ex)
        {
            AppLog.error("error getting Logical Operation for B", ex);
        }
    }

    @Override
    public String getExpression()
    {
        // Joins the operand texts with spaces and adds no parentheses, e.g. "x > 1 && y < 2".
        return _aAction.getExpression() + " " + _operationString + " " + _bAction.getExpression();
    }

    @Override
    public boolean getResult() throws Throwable
    {
        // Both operands are evaluated before the operator is checked, so B always runs even when A
        // alone settles the result. Any other operator string throws
        // UnsupportedOperationException.
        boolean aResult = _aAction.getResult();
        boolean bResult = _bAction.getResult();

        if("&&".equals(_operationString))
        {
            return aResult && bResult;
        }
        if("||".equals(_operationString))
        {
            return aResult || bResult;
        }
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
