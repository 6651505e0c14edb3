package com.lanlarex.tasker.webhandlers;

import com.lanlarex.tasker.AssemblyInfo;

public class AnnounceMessage extends TaskerApplicationMsg
{
	public AnnounceMessage() 
	{
		// The type name must be set before any fields are added.
		super("announce");
		super.put("Version", AssemblyInfo.getVersion());
	}
}
