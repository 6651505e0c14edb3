package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class TimingFactory {

    public static Action getTimingMethod(Scope parent, Json paramsJson) throws Exception {
        String methodString = paramsJson.getString("Method");
        System.out.println("_methodString: " + methodString);
        switch (methodString) {
            case "SleepMillis":
                return new SleepMillisMethod(parent, paramsJson);
            case "SleepSeconds":
                return new SleepSecondsMethod(parent, paramsJson);
            case "TimeRange":
                return new TimeRangeMethod(parent, paramsJson);
            case "MultiDayOfWeek":
                return new MultiDayOfWeekMethod(parent,paramsJson);
            case "StartExpirationTimer":            
                return new ExpirationTimerStart(parent, paramsJson);
            case "ExpirationTimerExpired":
              return new ExpirationTimerExpired(parent, paramsJson);
            default:
                throw new Exception("Unknown timing method: " + methodString);
        }
    }

}
