/*
 * Stand-in for the device OS: a command run in the device console, here a local shell. The
 * device's own "reboot" is not run here: it is written to console.log of the stand-in folder.
 */
package com.dallelor.system;

import com.dallelor.standin.StandIn;

import java.io.IOException;
import java.util.Date;

public class ConsoleProcess {
	private final Process _process;

	public ConsoleProcess(String command) throws IOException {
		StandIn.append("console.log", new Date() + " " + command);
		_process = command.trim().startsWith("reboot") ? null
				: new ProcessBuilder("bash", "-c", command).inheritIO().start();
	}

	/** Waits until the command is done and the console prompt is back. */
	public void waitPrompt() throws InterruptedException {
		if (null != _process)
			_process.waitFor();
	}

	/** Waits until the command's process ends. */
	public void waitFor() throws InterruptedException {
		waitPrompt();
	}
}
