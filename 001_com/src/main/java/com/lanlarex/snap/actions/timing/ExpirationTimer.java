/*
 * Holds a named deadline in epoch milliseconds, fixed at construction: a 30-second timer expires
 * 30000 ms after it is created.
 */
package com.lanlarex.snap.actions.timing;

public class ExpirationTimer {

    public String Name;
    public long ExpireTime;

    public ExpirationTimer(String name, long durationInSeconds) {
        Name = name;
        ExpireTime = System.currentTimeMillis() + durationInSeconds * 1000L;
    }

}
