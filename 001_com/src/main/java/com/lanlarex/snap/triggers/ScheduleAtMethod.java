package com.lanlarex.snap.triggers;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.utils.DateUtils;

import java.util.Json;

/**
 * Runs its statements when the wall clock passes the "TimeOfDay" time.
 */
public class ScheduleAtMethod extends TimeTrigger {

    private final String _timeOfDayString;
    private long _timeInDay;
    private long _timeOfDay;

    private final Action[] _triggerActions;

    private long _lastInspectionTime = Long.MAX_VALUE;

    public ScheduleAtMethod(Scope parent, Json json) {
        super(parent, json);
        _timeOfDayString = _paramsJson.getString("TimeOfDay");

        if (null != _timeOfDayString) {
            _timeInDay = DateUtils.getTimeInDayFromString(_timeOfDayString);
            long startOfDay = DateUtils.getStartOfDay();
            // The absolute target is set here from the start of the day; evaluate moves it to the
            // current day once it has passed.
            _timeOfDay = startOfDay + _timeInDay;
        }

        Json[] actions = (Json[]) _paramsJson.get("Statements");
        _triggerActions = new Action[actions.length];
        for (int i = 0; i < actions.length; i++) {
            Json actionJson = actions[i];
            try {
                _triggerActions[i] = ActionFactory.getActionClass(parent, actionJson);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void evaluate() throws Throwable {
        long now = System.currentTimeMillis();
        // The first evaluate only records the time, so a target already passed at startup does not
        // fire.
        if (Long.MAX_VALUE == _lastInspectionTime) {
            _lastInspectionTime = now;
        }
        // The target is today's time of day, so the schedule fires once a day.
        if (null != _timeOfDayString && _timeOfDay <= _lastInspectionTime) {
            _timeOfDay = DateUtils.getStartOfDay() + _timeInDay;
        }
        // Fires when the target lies in (last check, now]. For example, last check 08:59:59.5,
        // target 09:00:00, now 09:00:00.4 fires once.
        if (_lastInspectionTime < _timeOfDay && _timeOfDay <= now) {
            TRIGGER_LOG.info(getName() + " process schedule at trigger");
            // recorded first, so a failing statement does not fire the schedule again
            _lastInspectionTime = now;
            for (Action action : _triggerActions) {
                System.out.println("execute action: " + action);
                // a disabled statement, or one that failed to build, leaves its slot empty
                if (null != action) {
                    action.execute();
                }
            }
        }

        _lastInspectionTime = now;
    }
}
