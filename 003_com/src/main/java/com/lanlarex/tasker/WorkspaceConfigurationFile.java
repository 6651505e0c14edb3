/*
 * Holds one workspace JSON file and builds it into devices, tasks, signals, triggers, schedules
 * and loggers, with one section handler for each, all created with a reference back to this
 * object. load reads the file and hands each list to its handler. It then posts a loaded or error
 * message to the message pump, followed by the workspace status. stop unloads everything
 * registered through addUnloadable and empties the task collection, and reload is stop followed by
 * load on the same handlers.
 */
package com.lanlarex.tasker;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.devices.DeviceConfiguration;
import com.lanlarex.tasker.loggers.LogProfilesCollection;
import com.lanlarex.tasker.loggers.LoggerConfiguration;
import com.lanlarex.tasker.schedules.ScheduleConfiguration;
import com.lanlarex.tasker.signals.SignalConfiguration;
import com.lanlarex.tasker.signals.SignalProfilesCollection;
import com.lanlarex.tasker.tasks.TaskConfiguration;
import com.lanlarex.tasker.triggers.TriggerConfiguration;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.lanlarex.tasker.web.messages.TasksLoadedMessage;
import com.lanlarex.tasker.web.messages.WorkspaceStatusMessage;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.utils.FileUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.io.File;
import java.util.Json;

public class WorkspaceConfigurationFile {

    /**
     * One log file is shared by every workspace and named from the application name with a
     * _workspaces.log suffix.
     */
    private static final Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_workspaces.log").setLogType(LogTypes.HalfBak));
    private final String _configurationFilePath;
    private final File _configurationFile;
    private final TaskConfiguration _taskConfiguration;
    private final DeviceConfiguration _deviceConfiguration;
    private final SignalConfiguration _signalConfiguration;
    private final TriggerConfiguration _triggerConfiguration;
    private final ScheduleConfiguration _scheduleConfiguration;
    private final LoggerConfiguration _loggerConfiguration;
    /**
     * Filled through addUnloadable and emptied by stop.
     */
    private final UnloadableCollection _unloadableCollection = new UnloadableCollection();
    /**
     * Set from the file's Version field on each load and used only in the loading log line.
     */
    private String _version;
    private WorkspaceStatusMessage _workspaceStatusMessage;

    public WorkspaceConfigurationFile(File configurationFile) {
        // rename any file with spaces in the name, replacing them with underscores
        String configurationFilePath = configurationFile.getPath();
        // Every space in the whole path is replaced, directory names included, so workspaces/my
        // tasks.json becomes workspaces/my_tasks.json, and the renamed path is the one kept from
        // here on.
        if (configurationFilePath.contains(" ")) {
            LOG.warn("space(s) found in workspace name: " + configurationFilePath);
            configurationFilePath = StringUtils.replaceAll(configurationFilePath, " ", "_");
            File newFile = new File(configurationFilePath);
            configurationFile.renameTo(newFile);
            configurationFile = newFile;
        }
        _configurationFile = configurationFile;
        _configurationFilePath = configurationFile.getPath();

        // create the handlers for each section of the workspace
        this._taskConfiguration = new TaskConfiguration(this);
        this._deviceConfiguration = new DeviceConfiguration(this);
        this._signalConfiguration = new SignalConfiguration(this);
        this._triggerConfiguration = new TriggerConfiguration(this);
        this._scheduleConfiguration = new ScheduleConfiguration(this);
        this._loggerConfiguration = new LoggerConfiguration(this);
        // Built after the rename, so the status message carries the underscored name.
        this._workspaceStatusMessage = new WorkspaceStatusMessage(getName());
    }

    public File getFile() {
        return _configurationFile;
    }

    public String getName() {
        return _configurationFile.getName();
    }

    public WorkspaceStatusMessage getWorkspaceStatusMessage() {
        return _workspaceStatusMessage;
    }

    /**
     * The whole load is timed with the wall clock so the seconds can be logged and posted.
     */
    public void load() {
        long start = System.currentTimeMillis();

        try {
            // A file named like #tasks.json is skipped, and this return leaves before any message
            // is posted, the status message included.
            if (getName().startsWith("#")) {
                LOG.info(String.format("the %s workspace is disabled", _configurationFilePath));
                return;
            }

            String fileContents = FileUtils.readAllText(_configurationFilePath);
            Json workspaceJsonConfig = new Json(fileContents);
            System.out.println("workspaceJsonConfig: " + workspaceJsonConfig);

            _version = workspaceJsonConfig.getString("Version");
            LOG.info(String.format("loading %s version %s", _configurationFilePath, _version));

            // Sections load in a fixed order: devices (which the network actions look up while their
            // task is built), tasks, signals, triggers, schedules,
            // loggers. A failure part way through leaves the earlier sections loaded and skips the
            // rest. A value that is not a Json array fails the cast and ends up in the catch
            // below.
            Json[] deviceList = (Json[]) workspaceJsonConfig.get("DeviceList");
            _deviceConfiguration.loadConfiguration(deviceList);

            Json[] taskList = (Json[]) workspaceJsonConfig.get("TaskList");
            _taskConfiguration.loadConfiguration(taskList);

            Json[] signalList = (Json[]) workspaceJsonConfig.get("SignalList");
            _signalConfiguration.loadConfiguration(signalList);

            Json[] triggerList = (Json[]) workspaceJsonConfig.get("TriggerList");
            _triggerConfiguration.loadConfiguration(triggerList);

            Json[] scheduleList = (Json[]) workspaceJsonConfig.get("ScheduleList");
            _scheduleConfiguration.loadConfiguration(scheduleList);

            Json[] loggerList = (Json[]) workspaceJsonConfig.get("LoggerList");
            _loggerConfiguration.loadConfiguration(loggerList);

            // For example, 1530 ms becomes 1.53 and is logged as 1.53 seconds.
            long elapsed = System.currentTimeMillis() - start;
            double elapsedSeconds = elapsed / 1000.0D;
            LOG.info(String.format("loaded %s in %.2f seconds", _configurationFilePath, elapsedSeconds));

            TasksLoadedMessage message = new TasksLoadedMessage(_configurationFile.getName(), elapsedSeconds);
            // Posted only when every section loaded without throwing.
            MessagePumpEngine.postMessage(message.build());

        } catch (Throwable ex) {
            // Any failure, including a bad cast or a Throwable from a section handler, is logged
            // and posted as an error instead of reaching the caller.
            LOG.error("error loading " + _configurationFilePath, ex);
            ErrorMessage message = new ErrorMessage(ex);
            MessagePumpEngine.postMessage(message.build());
        }

        // post the workspace status message
        MessagePumpEngine.postMessage(_workspaceStatusMessage.build());
    }

    /**
     * The same section handlers are reused, and stop first unloads the registered items and
     * empties the task collection, so the new load starts from them cleared.
     */
    public void reload() {
        stop();
        load();
    }

    public void stop() {
        // Each registered item is unloaded and then the collection is cleared, so no item is
        // unloaded twice across reloads.
        for (Unloadable unloadable : _unloadableCollection) {
            unloadable.unload();
        }
        _unloadableCollection.clear();
        // a stopped (e.g. removed) workspace offers its tasks no longer
        _taskConfiguration.getTaskCollection().clear();
    }

    /**
     * Delegates to the signal section, so the profiles reflect its last load.
     */
    public SignalProfilesCollection getSignalProfilesCollection() {
        return _signalConfiguration.getSignalProfilesCollection();
    }

    /**
     * Delegates to the logger section's profile collection.
     */
    public LogProfilesCollection getLoggerProfileCollection() {
        return _loggerConfiguration.getLogProfilesCollection();
    }

    /**
     * Anything added here is unloaded by the next stop or reload.
     */
    public void addUnloadable(Unloadable unloadable) {
        _unloadableCollection.add(unloadable);
    }
}
