/*
 * Inverts the boolean result of one nested condition A, built through ActionFactory; its
 * expression text is the inner text prefixed with "!".
 */
package com.lanlarex.snap.actions.logical;

import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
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
			Json aJson = (Json)_paramsJson.get("A");
			// If building A fails, the error is only logged and A stays null, so getExpression and
			// getResult throw later.
			_aAction = (BooleanResultAction)ActionFactory.getActionClass(parent, aJson);
		}
		catch (Exception ex) 
		{
			AppLog.error("error getting Logical Operation for A", ex);
		}
	}
	
	@Override
	public String getExpression()
	{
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
