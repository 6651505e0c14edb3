/*
 * Announces the application and its version under the "Version" key.
 */
package com.lanlarex.tasker.web.messages;

import com.lanlarex.tasker.AssemblyInfo;

public class AnnounceMessage extends TaskerApplicationMessage
{
	public AnnounceMessage() 
	{
		super("announce");
		super.put("Version", AssemblyInfo.getVersion());
	}
}
