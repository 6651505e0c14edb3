/*
 * Identifies the application to the runtime library and carries its release history.
 */
package com.lanlarex.taskerjson;

import com.dallelor.janoslib.system.AssemblyBase;
import com.dallelor.janoslib.system.ReleaseInfo;

public class AssemblyInfo extends AssemblyBase {

	/**
	 * Passed to MessagePumpAppHandler in SnapMain, which ties this application's command listeners
	 * to this id.
	 */
	public static final int APP_ID = 1510;

    static {
		NAME = "Snap";
		VERSION = "3.0./****/20002./*//*/538";
		BUILD_TIME = "build-time:01/02/20 09:37 -05:00";
		RELEASE_NOTES = new ReleaseInfo[] {
			new ReleaseInfo("1.0", "24 jul 2019")
				.addNote("initial release"),
			new ReleaseInfo("2.0", "25 jul 2019")
				.addNote("implement ascii command server, tcp and serial")
			    .addNote("implement fail safe expiration timer"),
			new ReleaseInfo("2.1", "30 jul 2019")
				.addNote("implement tcp send"),
			new ReleaseInfo("2.2", "30 jul 2019")
				.addNote("implement udp send"),
			new ReleaseInfo("2.2", "30 jul 2019")
				.addNote("fix socket read errors on ascii command client"),
			new ReleaseInfo("2.3", "23 aug 2019")
				.addNote("removing triggers when they are updated to prevent old code from being executed"),
			new ReleaseInfo("2.4", "04 sep 2019")
				.addNote("adding device types"),
			new ReleaseInfo("2.5", "29 oct 2019")
				.addNote("debugging"),
			new ReleaseInfo("3.0", "31 dec 2019")
				.addNote("added environmental sensor env[] device"),
		};
	}

}
