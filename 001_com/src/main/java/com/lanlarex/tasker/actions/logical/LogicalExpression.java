/*
 * Evaluates a textual expression as a boolean condition. The constructor parses the "Expression"
 * string once with ASTParser and keeps the root node and the identifiers the parser found; parse
 * errors are only printed. The stored tree is evaluated again on every getResult call rather than
 * once at build time.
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

/**
 * This class evaluates a logical expression.
 * It uses the Abstract Syntax Tree to build the expression and evaluate it.
 */
public class LogicalExpression extends BooleanResultAction
{

    private final String _expression;
    private ASTNode _expressionNode = null;
    /**
     * Starts as an empty queue, so getUsedIdentifiers returns an empty queue rather than null when
     * parsing fails.
     */
    private Queue<ASTIdentifier> _usedIdentifiers = new Queue<>();

    
    public LogicalExpression(Scope parent, Json json)
    {
        super(parent, json);
        _expression = _json.getString("Expression");
        System.out.println("_expression: " + _expression);
        try
        {
            ASTParser expressionParser = new ASTParser(_expression);
            _expressionNode = expressionParser.getRootNode();
            _usedIdentifiers = expressionParser.getUsedIdentifiers();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Get the identifiers that are used
     * @return queue of identifiers
     */
    public Queue<ASTIdentifier> getUsedIdentifiers()
    {
        return _usedIdentifiers;
    }

    /**
     * Get expression
     * @return expression string
     */
    @Override
    public String getExpression()
    {
        return _expression;
    }

    /**
     * Get result of expression
     * @return true or false
     * @throws Throwable exception
     */
    @Override
    public boolean getResult() throws Throwable
    {
        try
        {
            Object result = _expressionNode.evaluate();
            boolean resultBoolean = false;
            // Integer and Double results are true when they are non-zero, so 0 gives false and 5
            // or 0.5 gives true. A result of any other type is cast to Double.
            if(result instanceof Boolean)
            {
                resultBoolean = (Boolean)result;
            }
            else if(result instanceof Integer)
            {
                resultBoolean = (0 != (Integer)result);
            }
            else
            {
                resultBoolean = (0.0d != (Double)result);
            }
            if(DEBUG.ON)System.out.println("expressionNode: " + _expression + " = " + resultBoolean);
            return resultBoolean;
        }
        catch(Throwable ex)
        {
            // Any failure, including one from evaluation, is rethrown wrapped with a fixed
            // message.
            throw new Exception("error getting logical expression result").initCause(ex);
        }        
    }

    
}
