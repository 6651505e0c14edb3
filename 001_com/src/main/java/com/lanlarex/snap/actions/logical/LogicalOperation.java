/*
 * Combines two nested conditions, A and B, with the && or || named in the Operator parameter. Each
 * side is built through ActionFactory from its own JSON block and must be a BooleanResultAction;
 * getResult evaluates both and applies the operator.
 */
package com.lanlarex.snap.actions.logical;

import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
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
			// A failure building a side, including a failed cast, is only logged and leaves that
			// field null, so getExpression and getResult fail later on that side.
			Json aJson = (Json)_paramsJson.get("A");
			_aAction = (BooleanResultAction)ActionFactory.getActionClass(parent, aJson);
		}
		catch (Exception ex) 
		{
			AppLog.error("error getting Logical Operation for A", ex);
		}
		
		_operationString = _paramsJson.getString("Operator");
		
		
		try 
		{
			Json bJson = (Json)_paramsJson.get("B");
			_bAction = (BooleanResultAction)ActionFactory.getActionClass(parent, bJson);
		}
		catch (Exception ex) 
		{
			AppLog.error("error getting Logical Operation for B", ex);
		}
	}
	
	@Override
	public String getExpression()
	{
		return _aAction.getExpression() + " " + _operationString + " " + _bAction.getExpression();
	}
	
	@Override
	public boolean getResult() throws Throwable
	{
		// Both sides are evaluated before the operator is checked, with no short-circuit: B runs
		// even when A already decides the result.
		boolean aResult = _aAction.getResult();
		boolean bResult = _bAction.getResult();
		
		if ("&&".equals(_operationString))
		{
			return aResult && bResult;
		}
		else if ("||".equals(_operationString))
		{
			return aResult || bResult;
		}
		else
		{
			// An operator other than exactly "&&" or "||" fails when the result is requested, not
			// when the action is built.
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
