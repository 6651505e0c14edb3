/*
 * Builds an "error" message for the client. The string constructor carries only a text. The two
 * Throwable constructors add a stack trace and a comma-separated list of the messages of every
 * cause below the top throwable. For example, an Exception("error loading a") caused by an
 * IOException("disk") gives ErrorMessage "error loading a" and Causes "disk".
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.dallelor.janoslib.system.ExceptionHandler;

public class ErrorMessage extends SnapApplicationMsg {

    public ErrorMessage(String errorMessage) {
        super("error");
        super.put("ErrorMessage", errorMessage);
    }

    public ErrorMessage(Throwable throwable) {
        this(throwable.getMessage());
        String stackTrace = ExceptionHandler.getStackTrace(throwable);
        super.put("StackTrace", stackTrace);
        
        StringBuilder sb = new StringBuilder();
        Throwable cause = null;
        // Starts from the top throwable's cause, so the top message appears only in ErrorMessage,
        // never in Causes.
        while (null != (cause = throwable.getCause())) {
            // The separator goes only between entries; with no cause, Causes is an empty string.
            if (0 < sb.length()) {
                sb.append(", ");
            }
            sb.append(cause.getMessage());
            
            throwable = cause;
        }
        
        String causes = sb.toString();
        System.out.println("Causes: " + causes);
        super.put("Causes", causes);
    }

    public ErrorMessage(String errorMessage, Throwable throwable) {
        // The text combines both, for example "save failed : disk".
        this(errorMessage + " : " + throwable.getMessage());
        String stackTrace = ExceptionHandler.getStackTrace(throwable);
        super.put("StackTrace", stackTrace);
        
        StringBuilder sb = new StringBuilder();
        Throwable cause = null;
        while (null != (cause = throwable.getCause())) {
            if (0 < sb.length()) {
                sb.append(", ");
            }
            sb.append(cause.getMessage());
            
            throwable = cause;
        }
        
        String causes = sb.toString();
        System.out.println("Causes: " + causes);
        super.put("Causes", causes);
    }  
}
