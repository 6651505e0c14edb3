/*
 * Decides whether today is one of the selected weekdays. Seven flags, read from the parameters at
 * construction, are checked against the day Calendar reports when getResult is called. The day
 * number and the result are also printed to standard output.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.utils.JsonUtils;

import java.util.Calendar;
import java.util.Json;

public class MultiDayOfWeekMethod extends BooleanResultAction {

    /**
     * Each flag passes false as the fallback to JsonUtils.getBoolean, so a parameter set that
     * names no days never matches.
     */
    private final boolean _sunday = JsonUtils.getBoolean(_paramsJson.get("Sunday"),false);
    private final boolean _monday = JsonUtils.getBoolean(_paramsJson.get("Monday"),false);
    private final boolean _tuesday = JsonUtils.getBoolean(_paramsJson.get("Tuesday"),false);
    private final boolean _wednesday = JsonUtils.getBoolean(_paramsJson.get("Wednesday"),false);
    private final boolean _thursday = JsonUtils.getBoolean(_paramsJson.get("Thursday"),false);
    private final boolean _friday = JsonUtils.getBoolean(_paramsJson.get("Friday"),false);
    private final boolean _saturday = JsonUtils.getBoolean(_paramsJson.get("Saturday"),false);

    public MultiDayOfWeekMethod(Scope parent, Json json) {
       super(parent, json);     
    }

    @Override
    public String getExpression() {
        return "";
    }

    @Override
    public boolean getResult() throws Throwable {
        // Calendar.getInstance uses the default time zone and locale, so the day is the one local
        // to the running system.
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY. A Wednesday gives 4 and returns
        // the Wednesday flag.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);       
        System.out.println("dayOfWeek: " + dayOfWeek);
        boolean result = false;
       
        // Each of the seven Calendar day constants has a case, so the initial false survives only
        // when the chosen day's flag is itself false.
        switch (dayOfWeek) {
            
            case Calendar.SUNDAY:
                result = this._sunday;
                break;
            case Calendar.MONDAY:
                result = this._monday;
                break;
            case Calendar.TUESDAY:
                result = this._tuesday;
                break;
            case Calendar.WEDNESDAY:
                result = this._wednesday;
                break;
            case Calendar.THURSDAY:
                result = this._thursday;
                break;
            case Calendar.FRIDAY:
                result = this._friday;
                break;
            case Calendar.SATURDAY:
                result = this._saturday;
                break;
        }
        
        System.out.println("MultiDayOfWeekMethod result: " + result);
        
        return result;
    }
}
