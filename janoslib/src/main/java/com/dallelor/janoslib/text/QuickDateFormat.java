/*
 * Each "f" in the pattern is swapped for SimpleDateFormat's "S", and format is synchronized
 * because SimpleDateFormat is not thread-safe, so one shared instance such as the default can
 * serve many threads.
 */
package com.dallelor.janoslib.text;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats times with a date pattern in which "fff" stands for milliseconds.
 */
public class QuickDateFormat {

    private static final QuickDateFormat DEFAULT = new QuickDateFormat();

    private final SimpleDateFormat _format;

    public QuickDateFormat() {
        this("MM/dd/yy HH:mm:ss.fff");
    }

    public QuickDateFormat(String pattern) {
        _format = new SimpleDateFormat(pattern.replace('f', 'S'));
    }

    public static QuickDateFormat getDefault() {
        return DEFAULT;
    }

    public String format() {
        return format(System.currentTimeMillis());
    }

    public synchronized String format(long millis) {
        return _format.format(new Date(millis));
    }
}
