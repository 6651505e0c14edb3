/*
 * Reads a byte stream from a socket or serial port on its own daemon thread and splits it into
 * newline-terminated lines. It pulls a "word.word argument" command out of each line. Only
 * stack.execute does anything; it runs the named snap function through SnapsCollection.
 */
package com.lanlarex.taskerjson;

import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SnapAsciiCommandClient implements Runnable {

	private static final Logger LOG = FileLog.getLog(new LogOptions(String.format("/%s_AsciiCommandClient.log", Application.getAppName())));
	private static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat();
	/**
	 * Group 1 is the dotted command and group 2 runs to the end of the line. With UNIX_LINES only
	 * "\n" counts as a line end. For example, "go stack.execute my_func" matches from "stack" on,
	 * giving "stack.execute" and "my_func".
	 */
	private static final Pattern COMMAND_PATTERN = Pattern.compile("(\\w+\\.\\w+) ([\\w \\.\\-_\\(\\)]+)$", Pattern.UNIX_LINES);

	private final String _clientInfo;
	private final InputStream _inputStream;
	/**
	 * Holds text that has not yet ended in a newline, so a command split across two reads is still
	 * parsed as one line.
	 */
	private final StringBuffer _stringBuffer = new StringBuffer();
	private Thread _thread = null;

	// constructor
	public SnapAsciiCommandClient(final String clientInfo, final InputStream inputStream) {
 		_clientInfo = clientInfo;
		_inputStream = inputStream;
	}

	// start processing data
	public void start() {

		// create a thread that reads from the input stream
		if (null == _thread) {
			_thread = new Thread(this);
			_thread.setName(this.getClass().getName());
			_thread.setDaemon(true);
			_thread.start();
		}
	}

	// implement Runnable
	public void run() {
		System.out.println(String.format("%s handle connection at %s", _clientInfo, QUICK_DATE_FORMAT.format()));
		final byte[] buffer = new byte[1024];

		try {
			while (null != _inputStream) {
				final int bytesRead = _inputStream.read(buffer);
				System.out.println(String.format("<-- %d bytes read", bytesRead));
				// End of stream is turned into an exception so the outer catch closes the stream
				// and ends the thread.
				if (-1 == bytesRead) { throw new IOException(); }

				try {

					// create the string and send to the buffer
					String asciiData = new String(buffer, 0, bytesRead);
					System.out.println(String.format("<-- %d bytes: %s", bytesRead, asciiData));
					_stringBuffer.append(asciiData);

					int newlinePos = -1;
					// Handles every complete line in the buffer. For "a.b x\nc.d" it processes
					// "a.b x" and keeps "c.d" until the rest arrives.
					while (-1 != (newlinePos = _stringBuffer.indexOf("\n"))) {

						// take the next line from the buffer
						String message = _stringBuffer.substring(0, newlinePos);
						_stringBuffer.delete(0, newlinePos + 1);

						processMessage(message);
					}

				} catch  (Exception ex) {
					LOG.error("error processing read bytes", ex);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			try { _inputStream.close(); } catch(IOException ex2) { }
			LOG.error("error in run()", ex);
		}
	}

	private void processMessage(String message) {
		try {
			// process the message
			message = message.trim();
			LOG.info(String.format("%s received: %s", _clientInfo, message));

			final Matcher match = COMMAND_PATTERN.matcher(message);
			final boolean found = match.find();
			System.out.println("COMMAND_PATTERN.find(): " + found);
			if (found) {
				System.out.println("matcher.groupCount(): " + match.groupCount());	
				for (int i = 0; i < match.groupCount(); i++) {
					System.out.println("  matcher.group[" + i + "]: " + match.group(i));
				}
				processCommand(match);
			}				

		} catch (Exception ex) {
			LOG.error("error processing read bytes", ex);			
		}
	}
	
	private void processCommand(Matcher match) {
		try {
			final String command = match.group(1);
			System.out.println("command: " + command);

			// if the command is stack.execute
			if (command.equalsIgnoreCase("stack.execute")) {
				if (2 != match.groupCount()) { throw new RuntimeException("incorrect number of arguments for " + command); }
				final String functionNameString = match.group(2);
				System.out.println("functionNameString: " + functionNameString);

				// execute the function
				SnapsCollection.executeByName(functionNameString, "ascii command client");
			}

		} catch (Throwable ex) {
			LOG.error("error processing command", ex);
		}
	}

}
