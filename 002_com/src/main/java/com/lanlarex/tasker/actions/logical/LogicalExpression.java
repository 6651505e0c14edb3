/*
 * Wraps a textual expression as a boolean-result action. The constructor parses the "Expression"
 * string once into an AST root and keeps the identifiers the parser collected. getResult evaluates
 * that tree on each call and turns the value into a boolean.
 */
package com.lanlarex.tasker.actions.logical;

import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.ast.ASTIdentifier;
import com.lanlarex.tasker.ast.ASTNode;
import com.lanlarex.tasker.ast.ASTParser;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.debug.DEBUG;

import java.util.Json;

public class LogicalExpression
        extends BooleanResultAction
{

    private final String _expression;
    private ASTNode _expressionNode = null;
    /**
     * Starts as an empty queue, so getUsedIdentifiers still returns a queue when parsing below
     * fails.
     */
    private Queue<ASTIdentifier> _usedIdentifiers = new Queue<>();

    public LogicalExpression(Scope parent, Json json)
    {
        super(parent, json);

        _expression = _json.getString("Expression");
        System.out.println("_expression: " + _expression);

        // Parse errors are printed, not thrown. The action is still built with a null root node,
        // so the failure appears only when getResult runs and is wrapped in the exception there.
        try
        {
            final ASTParser expressionParser = new ASTParser(_expression);
            _expressionNode = expressionParser.getRootNode();
            _usedIdentifiers = expressionParser.getUsedIdentifiers();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public Queue<ASTIdentifier> getUsedIdentifiers()
    {
        return _usedIdentifiers;
    }

    public String getExpression()
    {
        return _expression;
    }

    @Override
    public boolean getResult() throws Throwable
    {
        try
        {
            final Object result = _expressionNode.evaluate();
            System.out.println("result: " + _expression + " = " + result + " " + result.getClass());
            // Numbers count as true when non-zero: Integer 3 gives true and Double 0.0 gives
            // false. Any result that is neither Boolean nor Integer is cast to Double, so another
            // type raises a ClassCastException, which is wrapped below.
            boolean resultBoolean = false;
            if (result instanceof Boolean)
            {
                resultBoolean = (Boolean) result;
            } else if (result instanceof Integer)
            {
                resultBoolean = ((Integer) result).intValue() != 0;
            } else // otherwise regarded as a double
            {
                resultBoolean = ((Double) result).doubleValue() != 0d;
            }

            if (DEBUG.ON)
            {
                System.out.println("expressionNode: " + _expression + " = " + resultBoolean);
            }

            return resultBoolean;
        } catch (Throwable ex)
        {
            throw new Exception("error getting logical expression result").initCause(ex);
        }
    }
}
