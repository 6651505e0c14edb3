package com.lanlarex.taskerjson;

import com.dallelor.janoslib.system.AssemblyBase;
import com.dallelor.janoslib.system.ReleaseInfo;

/**
 * This class defines the Application Assembly Information which is used by the target Application Framework
 */
public class AssemblyInfo extends AssemblyBase
{

	/**
	 * Passed to MessagePumpAppHandler in TaskerJsonMain.init to identify this application's
	 * command handlers.
	 */
	public static final int APP_ID = 1510;

	static
	{
		AssemblyBase.NAME = "Snap";
		AssemblyBase.VERSION = "1.0./*//*/450";
		AssemblyBase.BUILD_TIME = "build-time:07/24/19 15:56 -04:00";
		AssemblyBase.RELEASE_NOTES = new ReleaseInfo[] { new ReleaseInfo("1.0", "24 jul 2019") };
	}
}
