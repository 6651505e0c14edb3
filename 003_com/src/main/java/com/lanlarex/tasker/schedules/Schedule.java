/*
 * Represents one named schedule that runs a task by name when any of its rules fires. The
 * constructor reads the JSON and, for an enabled schedule, loads its rules; a disabled schedule
 * keeps a null TaskName and no rules, so the monitor never fires it. ScheduleMonitor polls the
 * rules through getScheduleRules. Each firing calls execute, which runs the task on its own thread
 * and reports progress as status messages. Load errors are logged and posted rather than thrown.
 */
package com.lanlarex.tasker.schedules;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.lanlarex.tasker.WorkspaceDirectory;
import com.lanlarex.tasker.schedules.rules.OnBootRule;
import com.lanlarex.tasker.schedules.rules.ScheduleRuleBase;
import com.lanlarex.tasker.schedules.rules.ScheduleRuleFactory;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.lanlarex.tasker.web.messages.StatusUpdateMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.ArrayList;
import java.util.Json;

public class Schedule {
    /**
     * Public so that ScheduleCollection can write to the same schedules log.
     */
    public static final Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_schedules.log").setLogType(LogTypes.HalfBak));

    private final Json _json;
    private final WorkspaceConfigurationFile _parentConfigurationFile;
    private Json _paramsJson;

    public String Name;
    public String GUID;
    public String TaskName;

    private ArrayList<ScheduleRuleBase> _scheduleRules = new ArrayList<ScheduleRuleBase>();

    public Schedule(Json json, WorkspaceConfigurationFile parentConfigurationFile) {
        _json = json;
        _parentConfigurationFile = parentConfigurationFile;

        // Any throwable during loading is caught, so the object is still built and can still be
        // added to the collection. If the failure comes before Name is read, the message reads
        // "unable to load null".
        try {
            LOG.info("loading Schedule from " + json);
            Name = json.getString("Name");
            GUID = json.getString("GUID");

            _paramsJson = (Json) _json.get("Params");

            boolean enabled = _paramsJson.getBoolean("Enabled");
            if(enabled) {
                TaskName = _paramsJson.getString("TaskName");
                LOG.info(String.format("schedule %s (%s) will execute %s", Name, GUID, TaskName));

                loadRules();
            }
            else {
                LOG.info(String.format("%s (%s) is not enabled", Name, GUID));
            }
        }
        catch (Throwable ex) {
            Throwable throwable =  new Exception("unable to load " + Name).initCause(ex);
            LOG.error(throwable);
            ErrorMessage message = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(message.build());
        }
    }

    private void loadRules() {
        // When Rules is null, no rules are added and the monitor never fires this schedule.
        Json[] rulesJsonArray = (Json[])_paramsJson.get("Rules");
        if(null != rulesJsonArray) {
            for(Json ruleJson : rulesJsonArray) {
                ScheduleRuleBase scheduleBase = ScheduleRuleFactory.getRule(this, ruleJson);

                // On the first workspace load, an on-boot rule triggers execution at once and is
                // not kept in the list. On later loads it is kept like any other rule.
                if (scheduleBase instanceof OnBootRule && WorkspaceDirectory.IsInitialLoad()) {
                    execute();
                }
                else {
                    _scheduleRules.add(scheduleBase);
                }
            }
        }
    }

    public ArrayList<ScheduleRuleBase> getScheduleRules() {
        return _scheduleRules;
    }

    /**
     * Returns at once; the task runs on a new thread named, for schedule Nightly and task Backup,
     * "Nightly execute Backup".
     */
    public void execute() {
        String description = String.format("%s execute %s", Name, TaskName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Task task = TaskCollection.GLOBAL.getByTaskName(TaskName);
                    // When the lookup returns null, nothing runs and no status message is posted.
                    if(null != task) {
                        StatusUpdateMessage message = new StatusUpdateMessage(String.format("Schedule %s is executing %s", Name, TaskName));
                        MessagePumpEngine.postMessage(message.build());

                        task.execute();

                        message = new StatusUpdateMessage(String.format("Schedule %s successfully executed %s", Name, TaskName));
                        MessagePumpEngine.postMessage(message.build());
                    }
                }
                catch (Throwable ex) {
                    AppLog.error(ex);
                    ErrorMessage message = new ErrorMessage(ex);
                    MessagePumpEngine.postMessage(message.build());
                }
            }
        }, description).start();
    }
}
