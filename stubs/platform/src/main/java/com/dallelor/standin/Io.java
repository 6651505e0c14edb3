/*
 * Stand-in for the device OS: shows and changes the controller's I/O from outside.
 * Usage: Io status | Io set-input <channel> on|off | Io set-output <channel> on|off
 */
package com.dallelor.standin;

import com.dallelor.system.JANOS;

public final class Io {
	private Io() {
	}

	public static void main(String[] args) throws java.io.IOException {
		if (args.length == 3 && (args[0].equals("set-input") || args[0].equals("set-output"))) {
			int bit = 1 << (Integer.parseInt(args[1]) - 1);
			int state = "on".equalsIgnoreCase(args[2]) || "1".equals(args[2]) ? bit : 0;
			if (args[0].equals("set-input"))
				JANOS.setInputStates(state, bit);
			else
				JANOS.setOutputStates(state, bit);
		} else if (args.length != 1 || !args[0].equals("status")) {
			System.err.println("usage: Io status | Io set-input <channel> on|off | Io set-output <channel> on|off");
			System.exit(2);
		}
		System.out.println("inputs  " + states(JANOS.getInputStates()));
		System.out.println("outputs " + states(JANOS.getOutputStates()));
	}

	private static String states(int states) {
		StringBuilder sb = new StringBuilder();
		for (int channel = 0; channel < 8; channel++)
			sb.append(' ').append(channel + 1).append('=').append((states >> channel) & 1);
		return sb.toString();
	}
}
