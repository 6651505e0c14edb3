/*
 * Settings for a FileLog: the file name is fixed at construction, while the size limit (128 KB
 * unless set) and roll type (whole-file Bak unless set) use chained setters.
 */
package com.dallelor.janoslib.logger;

public class LogOptions {

    final String Filename;
    int MaxFileSizeInKb = 128;
    LogTypes LogType = LogTypes.Bak;

    public LogOptions(String filename) {
        Filename = filename;
    }

    public LogOptions setMaxFileSizeInKb(int maxFileSizeInKb) {
        MaxFileSizeInKb = maxFileSizeInKb;
        return this;
    }

    public LogOptions setLogType(LogTypes logType) {
        LogType = logType;
        return this;
    }
}
