package com.dallelor.janoslib.system;

import com.dallelor.janoslib.io.AppLog;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Holds a lock on the application's lock file for the life of the process.
 */
public class DuplicateInstance {

    private static FileLock _lock;

    public static void exitOnDuplicateInstance() {
        try {
            _lock = new RandomAccessFile(Application.getAppName() + ".lock", "rw").getChannel().tryLock();
        } catch (Exception ex) {
            AppLog.error("unable to check for another instance", ex);
            return;
        }
        if (null == _lock) {
            AppLog.fatal(Application.getAppName() + " is already running");
            System.exit(1);
        }
    }
}
