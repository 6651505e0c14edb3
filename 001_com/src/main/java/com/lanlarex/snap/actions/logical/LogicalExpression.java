/*
 * Evaluates a textual expression from the Expression parameter as a boolean condition. The
 * constructor parses it once into an AST root and the list of identifiers it uses; getResult
 * evaluates that root on every call and turns the value into a boolean.
 */
package com.lanlarex.snap.actions.logical;

import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.ast.ASTIdentifier;
import com.lanlarex.snap.ast.ASTNode;
import com.lanlarex.snap.ast.ASTParser;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.debug.DEBUG;

import java.util.Json;

public class LogicalExpression extends BooleanResultAction 
{
	private final String _expression;
	
	/**
	 * Stays null if parsing fails, and getResult then fails with the wrapped exception below.
	 */
	private ASTNode _expressionNode = null;
	/**
	 * Holds an empty queue until the parser's list is assigned; a parse failure before that point
	 * leaves it empty.
	 */
	private Queue<ASTIdentifier> _usedIdentifiers = new Queue<ASTIdentifier>();
	
	public LogicalExpression(Scope parent, Json json)
	{
		super(parent, json);
		
		_expression = _paramsJson.getString("Expression");
		System.out.println("_expression: " + _expression);
		
		try
		{
			System.out.println("new ast parser");
			ASTParser expressionParser = new ASTParser(_expression, true);
			
			System.out.println("get root node");
			_expressionNode = expressionParser.getRootNode();
			
			System.out.println("get used identifiers");
			_usedIdentifiers = expressionParser.getUsedIdentifiers();
		}
		catch (Exception ex) 
		{
			// Parse errors are only printed, so construction succeeds and the failure appears when
			// getResult runs.
			ex.printStackTrace();
		}
	}
	
	public Queue<ASTIdentifier> getUsedIdentifiers()
	{
		return _usedIdentifiers;
	}

	@Override
	public String getExpression()
	{
		return _expression;
	}
	
	@Override
	public boolean getResult() throws Throwable
	{
		try 
		{
			Object result = _expressionNode.evaluate();
			
			boolean resultBoolean = false;
			
			// Booleans pass through; Integer and any other number cast to double count as true
			// when nonzero, so 3 gives true and 0.0 gives false. A result that is not a Boolean,
			// Integer or Double fails the cast.
			if ( result instanceof Boolean)
			{
				resultBoolean = (boolean)result;
			}
			else if (result instanceof Integer)
			{
				resultBoolean = 0 != (int)result;
			}
			else
			{
				resultBoolean = 0d != (double)result;
			}
			
			if (DEBUG.ON)
			{
				System.out.println("expressionNode: " + _expression + " = " + resultBoolean);
			}
			
			return resultBoolean;
		}
		catch (Throwable ex) 
		{
			// Every failure, including a null root or an unexpected result type, is rethrown as
			// one Exception with the cause attached.
			throw new Exception("error getting logical expression result").initCause(ex);
		}
	}
}
