package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.utils.DateUtils;

import java.util.Json;

public class ScheduleAtMethod extends TimeTrigger {
    private final String _timeOfDayString;
    private long _timeInDay;
    private long _timeOfDay;
    private final Action[] _triggerActions;

    /**
     * Long.MAX_VALUE marks that evaluate has not run yet.
     */
    private long _lastInspectionTime = Long.MAX_VALUE;

    public ScheduleAtMethod(Scope parent, Json json) {
        super(parent, json);

        _timeOfDayString = _json.getString("TimeOfDay");
        if (null != _timeOfDayString) {
            _timeInDay = DateUtils.getTimeInDayFromString(_timeOfDayString);
            long startOfDay = DateUtils.getStartOfDay();
            // The target is the start of the day at construction plus the time of day. evaluate
            // moves it to the current day once it has passed.
            _timeOfDay = startOfDay + _timeInDay;
        }

        Json[] actions = (Json[])_json.get("Statements");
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

    @Override
    public void evaluate() throws Throwable {
        final long now = System.currentTimeMillis();

        if (Long.MAX_VALUE == _lastInspectionTime) {
            // The first evaluate only records the time, so a time already past at startup does not
            // fire.
            _lastInspectionTime = now;
        }

        if (null != _timeOfDayString && _timeOfDay <= _lastInspectionTime) {
            _timeOfDay = DateUtils.getStartOfDay() + _timeInDay;
        }

        // Fires when the target falls in (last, now]. With a target of 12:00:00, last 11:59:59 and
        // now 12:00:01, it fires; the next call has last past the target and does not.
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
