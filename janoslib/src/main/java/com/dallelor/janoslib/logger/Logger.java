package com.dallelor.janoslib.logger;

/**
 * A destination for timestamped log lines, by level.
 */
public interface Logger {

    void info(String line);

    void warn(String line);

    void error(String line);

    void error(Throwable ex);

    void error(String description, Throwable ex);

    void debug(String line);

    void fatal(String line);

    void vital(String line);
}
