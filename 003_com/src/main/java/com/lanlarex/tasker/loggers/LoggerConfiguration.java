/*
 * Loads log profiles from a JSON array into a collection that callers reach through
 * getLogProfilesCollection. Each array entry is first written raw to the loggers log, then parsed
 * into a LogProfile and stored under its Name.
 */
package com.lanlarex.tasker.loggers;

import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public class LoggerConfiguration {
    private static final Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_loggers.log").setLogType(LogTypes.HalfBak));

    private final WorkspaceConfigurationFile _workspaceConfigurationFile;
    private final LogProfilesCollection _logProfilesCollection = new LogProfilesCollection();

    public LoggerConfiguration(WorkspaceConfigurationFile workspaceConfigurationFile) {
        _workspaceConfigurationFile = workspaceConfigurationFile;
    }

    public LogProfilesCollection getLogProfilesCollection() {
        return _logProfilesCollection;
    }

    public void loadConfiguration(Json[] loggerListJsonArray) throws Throwable {
        // A null or empty array returns before clearing, so the previously loaded profiles stay in
        // place.
        if(null == loggerListJsonArray || 0 == loggerListJsonArray.length) {
            return;
        }

        {
            for (Json loggerJson : loggerListJsonArray) {
                LOG.info("loggerJson: " + loggerJson);
            }
        }

        // Clearing happens after the logging pass and before parsing. If a LogProfile constructor
        // throws, the loop stops and only the profiles stored before it remain.
        _logProfilesCollection.clear();

        for (Json loggerJson : loggerListJsonArray) {
            LogProfile logProfile = new LogProfile(loggerJson);
            _logProfilesCollection.put(logProfile.Name, logProfile);
        }

    }
}
