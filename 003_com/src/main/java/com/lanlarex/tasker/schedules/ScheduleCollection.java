/*
 * Holds a static, lock-guarded list of all loaded schedules, shared between configuration loading
 * and the schedule monitor. Names are unique regardless of case: the first schedule with a given
 * name is kept and later ones are dropped.
 */
package com.lanlarex.tasker.schedules;

import java.util.ArrayList;

public class ScheduleCollection {
    private static final ArrayList<Schedule> Collection = new ArrayList<Schedule>();

    /**
     * Scans the list linearly, comparing names case-insensitively; callers must hold the
     * Collection lock, as put does.
     */
    private static boolean findScheduleByName(String name) {
        boolean found = false;

        for(Schedule schedule : Collection) {
            if(schedule.Name.equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }

        return found;
    }

    private ScheduleCollection() {
    }

    //region static methods

    public static void clear() {
        synchronized (Collection) {
            Schedule.LOG.info("clearing collection");
            Collection.clear();
        }
    }

    public static ArrayList<Schedule> getSchedules() {
        synchronized (Collection) {
            // The shallow copy lets the monitor iterate without holding the lock while
            // configuration clears or refills the list.
            return (ArrayList<Schedule>) Collection.clone();
        }
    }

    public static void put(Schedule schedule) {
        synchronized (Collection) {
            boolean found = findScheduleByName(schedule.Name);
            if(!found) {
                Schedule.LOG.info(String.format("adding %s (%s) to collection", schedule.Name, schedule.GUID));
                Collection.add(schedule);
                System.out.println(String.format("schedule count: %d", ScheduleCollection.Collection.size()));
            }
        }
    }
    //endregion static methods
}
