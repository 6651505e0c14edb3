/*
 * Carries text meant for the user under the "UserAlertMessage" key.
 */
package com.lanlarex.tasker.web.messages;

public class UserAlertMessage extends TaskerApplicationMessage
{
	public UserAlertMessage(String userAlertMessage) 
	{
		super("user.alert");
		super.put("UserAlertMessage", userAlertMessage);
	}
}
