/*
 * Fills the name, version, build text and release notes fields inherited from AssemblyBase when
 * this class is first loaded.
 */
package com.lanlarex.tasker;

import com.dallelor.janoslib.system.AssemblyBase;
import com.dallelor.janoslib.system.ReleaseInfo;

public class AssemblyInfo extends AssemblyBase {

	static {
		NAME = "Tasker";
		VERSION = "1.0./*//*/0";
		BUILD_TIME = "build-time:01/14/26 15:52 EST";
		RELEASE_NOTES = new ReleaseInfo[] {
			new ReleaseInfo("1.0", "14 jan 2026")
				.addNote("initial release"),
		};
	}

}
