/*
 * The constructor starts a daemon thread that checks once a second how long ago feed was last
 * called; past the timeout it logs a fatal line and exits with status 1.
 */
package com.dallelor.janoslib.system;

import com.dallelor.janoslib.io.AppLog;

/**
 * Ends the application when it is not fed within its time: the given minutes, or one minute when
 * 0 is given.
 */
public class ApplicationWatchdog {

    private final long _timeout;
    /**
     * Volatile because feed writes it on the caller's thread while the checker reads it; starting
     * at construction allows a full timeout before the first feed.
     */
    private volatile long _lastFeed = System.currentTimeMillis();

    public ApplicationWatchdog(int minutes) {
        // Zero or a negative becomes 1 minute; 5 gives 300000 ms.
        _timeout = Math.max(1, minutes) * 60000L;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        return;
                    }
                    if (System.currentTimeMillis() - _lastFeed > _timeout) {
                        AppLog.fatal("application watchdog expired");
                        System.exit(1);
                    }
                }
            }
        });
        thread.setName("ApplicationWatchdog");
        thread.setDaemon(true);
        thread.start();
    }

    public void feed() {
        _lastFeed = System.currentTimeMillis();
    }
}
