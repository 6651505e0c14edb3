/*
 * getLogger returns one shared instance that prints each formatted line to standard output, with
 * no file or size limit.
 */
package com.dallelor.janoslib.logger;

/**
 * Writes log lines to standard output.
 */
public class SystemOutLog extends Log {

    private static final SystemOutLog LOGGER = new SystemOutLog();

    public static Logger getLogger() {
        return LOGGER;
    }

    @Override
    protected void write(String line) {
        System.out.println(line);
    }
}
