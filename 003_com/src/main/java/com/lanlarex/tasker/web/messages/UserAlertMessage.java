package com.lanlarex.tasker.webhandlers;

public class UserAlertMessage extends TaskerApplicationMsg
{
	public UserAlertMessage(String userAlertMessage) 
	{
		super("user.alert");
		super.put("UserAlertMessage", userAlertMessage);
	}
}
