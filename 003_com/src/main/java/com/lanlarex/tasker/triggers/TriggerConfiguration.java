/*
 * Loads trigger definitions from a JSON array. Each entry is logged to a dedicated trigger log,
 * and the shared TriggerProfilesCollection is rebuilt from the array. The same array then goes to
 * this object's own TriggerEngine, which creates, updates, restarts or removes monitors.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public class TriggerConfiguration {
    /**
     * The log file name is the application name followed by "_triggers.log".
     */
    static final Logger LOG = FileLog.getLog(
        new LogOptions(Application.getAppName() + "_triggers.log")
        .setLogType(LogTypes.HalfBak));
        private final WorkspaceConfigurationFile _workspaceConfigurationFile;
        private final TriggerEngine _triggerEngine = new TriggerEngine();

        public TriggerConfiguration(WorkspaceConfigurationFile workspaceConfigurationFile) {
            _workspaceConfigurationFile = workspaceConfigurationFile;
        }

        public void loadConfiguration(Json[] triggerListJsonArray) throws Throwable {
            // A null or empty array changes nothing: the existing profiles stay and the engine is
            // not updated, so this call cannot remove every trigger.
            if (null == triggerListJsonArray) {
            }
            else if (0 == triggerListJsonArray.length) {
            }
            else {
                for (Json triggerJson : triggerListJsonArray) {
                    LOG.info("triggerJson: " + triggerJson);
                }
                // Profiles are cleared and refilled before the engine is updated, so the
                // collection already matches the new array when monitors are rebuilt.
                TriggerProfilesCollection.clear();
                for (Json triggerJson : triggerListJsonArray) {
                    TriggerProfile triggerProfile = new TriggerProfile(triggerJson);
                    TriggerProfilesCollection.put(triggerProfile.Name, triggerProfile);
                }

                _triggerEngine.updateConfig(triggerListJsonArray, _workspaceConfigurationFile);
            }
        }
    
}
