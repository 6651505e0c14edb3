/*
 * Builds an "error" application message that carries the error text and, when built from a
 * throwable, its stack trace and the messages of its cause chain.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.dallelor.janoslib.system.ExceptionHandler;

public class ErrorMessage extends TaskerApplicationMsg {
    public ErrorMessage(String errorMessage) {
        super("error");

        super.put("ErrorMessage", errorMessage);
    }

    /**
     * Walks getCause() down from the given throwable and joins each cause's message with ", " into
     * Causes. The top throwable's own message goes only into ErrorMessage, so A caused by B caused
     * by C gives Causes holding B's and C's messages, and a throwable with no cause gives an empty
     * string.
     */
    public ErrorMessage(Throwable throwable) {
        this(throwable.getMessage());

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

    /**
     * Works like the throwable constructor, but ErrorMessage becomes the given text, then " : ",
     * then the throwable's message.
     */
    public ErrorMessage(String errorMessage, Throwable throwable) {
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
