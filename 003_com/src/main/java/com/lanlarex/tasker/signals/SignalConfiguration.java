/*
 * Holds the signal profiles for one workspace and rebuilds them from a JSON array.
 * loadConfiguration clears the previous profiles, which also removes them from the shared global
 * collection, then adds one SignalProfile per element. A null or empty array leaves the current
 * profiles untouched. Signal messages go to their own log file.
 */
package com.lanlarex.tasker.signals;

import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public class SignalConfiguration
	{
	private static final Logger LOG;

	static
		{
		// The log file name is the application name plus "_signals.log".
		LogOptions options = new LogOptions(Application.getAppName() + "_signals.log").setLogType(LogTypes.HalfBak);
		LOG = FileLog.getLog(options);
		}

	private final WorkspaceConfigurationFile _workspaceConfigurationFile;
	private final SignalProfilesCollection _signalProfileCollection = new SignalProfilesCollection();

	public SignalConfiguration(WorkspaceConfigurationFile workspaceConfigurationFile)
		{
		_workspaceConfigurationFile = workspaceConfigurationFile;
		}

	public SignalProfilesCollection getSignalProfilesCollection()
		{
		return _signalProfileCollection;
		}

	public void loadConfiguration(Json[] signalListJsonArray) throws Throwable
		{
		if (null == signalListJsonArray || 0 == signalListJsonArray.length)
			{
			return;
			}
		_signalProfileCollection.clear();
		for (Json signalJson: signalListJsonArray)
			{
			// SignalProfile catches its own parse errors, so a profile with a bad channel is still
			// stored; if Name could not be read, put throws and the load stops part way.
			SignalProfile signalProfile = new SignalProfile(signalJson);
			_signalProfileCollection.put(signalProfile);
			}
		}
	}
