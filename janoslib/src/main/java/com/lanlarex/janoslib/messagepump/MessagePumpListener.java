/*
 * Gets each system message; MessagePumpAppHandler drops those of other types.
 */
package com.lanlarex.janoslib.messagepump;

import com.dallelor.system.SystemMsg;

public interface MessagePumpListener {

	void messageReceived(SystemMsg systemMsg);
}
