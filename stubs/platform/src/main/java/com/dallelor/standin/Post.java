/*
 * Stand-in for the device OS: posts one system message (type and JSON body) through the
 * message hub to the running programs and prints the replies that come back within the wait.
 * Usage: Post <type> '<json body>' [seconds to wait, default 3]
 */
package com.dallelor.standin;

import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

public final class Post {
	private Post() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Post <type> '<json body>' [seconds]");
			System.exit(2);
		}
		final MessagePump pump = new MessagePump();
		pump.open();
		Thread printer = new Thread(() -> {
			while (true) {
				SystemMsg reply = pump.getMessage();
				System.out.println("(" + reply.type + ") " + new String(reply.msg));
			}
		});
		printer.setDaemon(true);
		printer.start();
		SystemMsg systemMsg = new SystemMsg();
		systemMsg.type = Integer.parseInt(args[0]);
		systemMsg.msg = args[1].getBytes();
		pump.postMessage(systemMsg);
		Thread.sleep(1000L * (args.length > 2 ? Integer.parseInt(args[2]) : 3));
	}
}
