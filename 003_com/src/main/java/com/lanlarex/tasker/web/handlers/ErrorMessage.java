/*
 * Builds an "error" application message that carries an error text and, when a throwable is given,
 * its stack trace.
 */
package com.lanlarex.tasker.web.handlers;

import com.lanlarex.tasker.web.messages.TaskerApplicationMessage;
import com.dallelor.janoslib.system.ExceptionHandler;

public class ErrorMessage extends TaskerApplicationMessage {

    public ErrorMessage(String errorMessage) {
        super("error");
        this.put("ErrorMessage",errorMessage);
    }

    public ErrorMessage(final Throwable throwable) {
        // The throwable's own message becomes the error text.
        this(throwable.getMessage());

        String stackTrace = ExceptionHandler.getStackTrace(throwable);
        this.put("StackTrace",stackTrace);
    }

    public ErrorMessage(final String errorMessage, final Throwable throwable) {
        // The caller's text and the throwable's message are joined with " : ".
        this(errorMessage+" : "+throwable.getMessage());

        String stackTrace = ExceptionHandler.getStackTrace(throwable);
        this.put("StackTrace",stackTrace);
    }
}
