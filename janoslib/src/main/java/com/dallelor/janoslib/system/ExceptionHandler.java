/*
 * Renders a throwable's full printStackTrace output, causes included, into a String for the logs.
 */
package com.dallelor.janoslib.system;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler {

    public static String getStackTrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
