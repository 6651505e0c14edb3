package com.lanlarex.tasker.webhandlers;

import com.dallelor.janoslib.system.ExceptionHandler;

public class ErrorMessage extends TaskerApplicationMsg
{
	public ErrorMessage(String errorMessage) 
	{
		super("error");
		super.put("ErrorMessage", errorMessage);
	}
	
	/**
	 * A throwable with no message gives a null ErrorMessage field; the stack trace is added
	 * separately.
	 */
	public ErrorMessage(Throwable throwable) 
	{
		this(throwable.getMessage());
		String stackTrace = ExceptionHandler.getStackTrace(throwable);
		super.put("StackTrace", stackTrace);
	}
	
	public ErrorMessage(String errorMessage, Throwable throwable)
	{
		// A null throwable message concatenates as the text "null", e.g. "Load failed : null".
		this(errorMessage + " : " + throwable.getMessage());
		String stackTrace = ExceptionHandler.getStackTrace(throwable);
		super.put("StackTrace", stackTrace);
	}
}
