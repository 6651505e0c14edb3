/*
 * Runs one background thread that, about once a second, checks every rule of every schedule. A
 * schedule fires when a rule's next execution time falls inside the window since the previous
 * check; firing calls the schedule's execute and then asks the rule to compute its next time.
 */
package com.lanlarex.tasker.schedules;

import com.lanlarex.tasker.schedules.rules.ScheduleRuleBase;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.ArrayList;

public class ScheduleMonitor implements Runnable {
    private static final Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_schedules.log").setLogType(LogTypes.HalfBak));
    private static final ScheduleMonitor INSTANCE = new ScheduleMonitor();

    private static Thread Thread = null;

    /**
     * Starts the thread only once; later calls do nothing while the field is set.
     */
    public static void start() {
        if(null == Thread) {
            Thread = new Thread(INSTANCE);
            Thread.setName(ScheduleMonitor.class.getName());
            Thread.start();
        }
    }

    @Override
    public void run() {

        // Starting at Long.MAX_VALUE makes the first pass fire nothing, so times already past at
        // startup are skipped.
        long lastCheck = Long.MAX_VALUE;

        LOG.info("Schedule Monitor Starting...");

        while(true) {
            final long now = System.currentTimeMillis();

            ArrayList<Schedule> schedules = ScheduleCollection.getSchedules();
            for(Schedule schedule : schedules) {
                ArrayList<ScheduleRuleBase> scheduleRules = schedule.getScheduleRules();
                for (ScheduleRuleBase scheduleRule : scheduleRules) {
                    if(null != scheduleRule) {
                        final long nextExecutionTime = scheduleRule.getNextExecutionTime();

                        // The window is (lastCheck, now]: with lastCheck 10000 and now 11000, a
                        // rule due at 10500 fires, while one due at exactly 10000 belonged to the
                        // previous pass.
                        if(lastCheck < nextExecutionTime && nextExecutionTime <= now) {
                            schedule.execute();
                            scheduleRule.updateNextExecutionTime();
                        }
                    }
                }
            }

            lastCheck = now;

            try {
                final long elapsed = System.currentTimeMillis() - now;

                // Aims for a one-second cycle with a floor of 250 ms: 100 ms of work gives 900 ms
                // of sleep, while 900 ms of work gives 250 ms instead of 100.
                long sleepTime = 1000 - elapsed;

                if(250 > sleepTime) {
                    sleepTime = 250;
                }

                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) {}
        }
    }
}
