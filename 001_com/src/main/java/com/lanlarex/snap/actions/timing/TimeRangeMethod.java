/*
 * Tests whether the current time of day lies inside the From-To window. Both bounds are parsed by
 * DateUtils at construction and compared with DateUtils.getMillisIntoDay each time getResult runs.
 * A window whose end is not after its start is treated as wrapping past midnight.
 */
package com.lanlarex.snap.actions.timing;

import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.utils.DateUtils;

import java.util.Json;

public class TimeRangeMethod extends BooleanResultAction {

    private final String _fromTimeOfDayString = _paramsJson.getString("From");
    private long _fromTimeOfDay;

    private final String _toTimeOfDayString;
    private long _toTimeOfDay;

    public TimeRangeMethod(Scope parent, Json json) {
       super(parent, json);
        
       // When getString yields null, the bound stays at 0, the start of the day.
       if (null != _fromTimeOfDayString) {
           _fromTimeOfDay = DateUtils.getTimeInDayFromString(_fromTimeOfDayString);
       }
        

       _toTimeOfDayString = _paramsJson.getString("To");

       if (null != _toTimeOfDayString ) {
            _toTimeOfDay = DateUtils.getTimeInDayFromString(_toTimeOfDayString);
       }
        
        
    }

    @Override
    public String getExpression() {
        return "";
    }

    @Override
    public boolean getResult() throws Throwable {
        long millisIntoDay = DateUtils.getMillisIntoDay();
        boolean result = false;
        // Both ends are inclusive. From 22:00 to 06:00 matches at 23:00 through the first test and
        // at 05:00 through the second, but not at 12:00. Equal bounds take the wrapping branch,
        // where one test always holds, so the window then matches all day.
        if (_toTimeOfDay > _fromTimeOfDay) {
            result = (_fromTimeOfDay <= millisIntoDay && _toTimeOfDay >= millisIntoDay);
        } else {
            // the range wraps past midnight
            result = (_fromTimeOfDay <= millisIntoDay || _toTimeOfDay >= millisIntoDay);
        }
        return result;
    }

}
