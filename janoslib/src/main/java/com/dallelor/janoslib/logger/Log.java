/*
 * Subclasses supply only write; each level method builds its line once and calls it, so the
 * timestamp is taken when the entry is logged, not when it is written.
 */
package com.dallelor.janoslib.logger;

import com.dallelor.janoslib.system.ExceptionHandler;
import com.dallelor.janoslib.text.QuickDateFormat;

/**
 * Formats each entry as "date, LEVEL, text" and hands the line to write().
 */
public abstract class Log implements Logger {

    /**
     * The "fff" part becomes milliseconds, e.g. 14:05:09 plus 42 ms formats as "14:05:09.042"
     * after the date.
     */
    private final QuickDateFormat _dateFormat = new QuickDateFormat("MM/dd/yy HH:mm:ss.fff");

    protected abstract void write(String line);

    private void log(String level, String text) {
        write(_dateFormat.format(System.currentTimeMillis()) + ", " + level + ", " + text);
    }

    public void info(String line) {
        log("INFO", line);
    }

    public void warn(String line) {
        log("WARN", line);
    }

    public void error(String line) {
        log("ERROR", line);
    }

    public void error(Throwable ex) {
        // A stack trace spans several lines, so one entry can cover many lines of output.
        log("ERROR", ExceptionHandler.getStackTrace(ex));
    }

    public void error(String description, Throwable ex) {
        log("ERROR", description + ": " + ExceptionHandler.getStackTrace(ex));
    }

    public void debug(String line) {
        log("DEBUG", line);
    }

    public void fatal(String line) {
        log("FATAL", line);
    }

    public void vital(String line) {
        log("VITAL", line);
    }
}
