/*
 * Builds the timing action named by the JSON Method field, printing that name to standard output
 * first. Six values are recognized: two sleeps, time-of-day and weekday conditions, and the start
 * and check of expiration timers.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class TimingFactory {

    public static Action getTimingMethod(Scope parent, Json json) throws Exception {
        String methodString = json.getString("Method");
        System.out.println("_methodString: " + methodString);
        switch (methodString) {
            case "SleepMillis":
                return new SleepMillisMethod(parent, json);
            case "SleepSeconds":
                return new SleepSecondsMethod(parent, json);
            case "TimeRange":
                return new TimeRangeMethod(parent, json);
            case "MultiDayOfWeek":
                return new MultiDayOfWeekMethod(parent,json);
            // The JSON name StartExpirationTimer maps to the class ExpirationTimerStart, whose
            // name puts the words in the other order.
            case "StartExpirationTimer":            
                return new ExpirationTimerStart(parent, json);
            case "ExpirationTimerExpired":
              return new ExpirationTimerExpired(parent, json);
            default:
                // An unknown name raises an Exception that names the value. A null Method is
                // printed as null and then makes the switch throw NullPointerException.
                throw new Exception("Unknown timing method: " + methodString);
        }
    }

}
