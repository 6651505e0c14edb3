/*
 * Replaces the global schedule list with schedules built from a JSON array, each tied to the
 * workspace configuration file passed to the constructor.
 */
package com.lanlarex.tasker.schedules;

import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public class ScheduleConfiguration
{
    private static final Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_schedules.log").setLogType(LogTypes.HalfBak));

    private final WorkspaceConfigurationFile _workspaceConfigurationFile;
    private final TaskCollection _taskCollection = new TaskCollection();

    public ScheduleConfiguration(WorkspaceConfigurationFile workspaceConfigurationFile)
    {
        _workspaceConfigurationFile = workspaceConfigurationFile;
    }

    public void loadConfiguration(Json[] scheduleListJsonArray) throws Throwable
    {
        // Clearing comes before the empty check, so a null or empty array leaves no schedules at
        // all, unlike the device and logger loaders, which keep their old entries.
        ScheduleCollection.clear();

        if(null == scheduleListJsonArray || 0 == scheduleListJsonArray.length) {
            return;
        }

        for(Json scheduleJson : scheduleListJsonArray) {
            // A schedule that fails to load is still added, so it occupies its name and blocks any
            // later schedule with the same name.
            Schedule schedule = new Schedule(scheduleJson, _workspaceConfigurationFile);
            ScheduleCollection.put(schedule);
        }
    }
}
