/*
 * Stand-in for the device OS: a command run in the device console, here a local shell.
 */
package com.dallelor.system;

import java.io.IOException;

public class ConsoleProcess {
	private final Process _process;

	public ConsoleProcess(String command) throws IOException {
		_process = new ProcessBuilder("bash", "-c", command).inheritIO().start();
	}

	/** Waits until the command is done and the console prompt is back. */
	public void waitPrompt() throws InterruptedException {
		_process.waitFor();
	}
}
