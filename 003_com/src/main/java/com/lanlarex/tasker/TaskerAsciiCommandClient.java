/*
 * Reads one connection's byte stream, from either a TCP socket or a serial port, and splits it
 * into newline-terminated lines. Each line is matched against a "word.word argument" pattern. For
 * task.execute, the task is looked up in TaskCollection.GLOBAL and run, and status lines are
 * written back on the output stream. Every instance reads on its own daemon thread, created by
 * start(), and only that thread touches the line buffer.
 */
package com.lanlarex.tasker;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TaskerAsciiCommandClient implements Runnable {
	private static final Logger LOG = FileLog.getLog(new LogOptions(String.format("/%s_AsciiCommandClient.log", Application.getAppName())));
	private static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat();
	/**
	 * Group 1 is the dotted command and group 2 the argument up to end of line, made of word
	 * characters, spaces, dots, hyphens, underscores and parentheses: "task.execute Lights On"
	 * gives "task.execute" and "Lights On".
	 */
	private static final Pattern COMMAND_PATTERN = Pattern.compile("(\\w+\\.\\w+) ([\\w \\.\\-_\\(\\)]+)$", Pattern.UNIX_LINES);
	
	private final String _clientInfo;
	private final InputStream _inputStream;
	private final OutputStream _outputStream;
	/**
	 * Holds a partial line between reads until its newline arrives.
	 */
	private final StringBuffer _stringBuffer = new StringBuffer();

	private Thread _thread = null;
	
	public TaskerAsciiCommandClient(String clientInfo, InputStream inputStream, OutputStream outputStream){
		_clientInfo = clientInfo;
		_inputStream = inputStream;
		_outputStream = outputStream;
	}

	public void start(){
		// Guard so that repeated start() calls create only one reader thread.
		if( null == _thread ){
			_thread = new Thread(this);
			_thread.setName(this.getClass().getName());
			_thread.setDaemon(true);
			_thread.start();
		}
	}
	
	public void run() {
		System.out.println(String.format("%s handle connection at %s", _clientInfo, QUICK_DATE_FORMAT.format()));
		
		int bytesRead;
		byte[] buffer = new byte[1024];
		
		try {
			while( null != _inputStream ) {
				bytesRead = _inputStream.read(buffer);
				System.out.println(String.format("<-- %d bytes read", bytesRead));
				
				// End of stream is turned into an IOException so the outer catch closes the input
				// stream and the read loop ends.
				if( -1 == bytesRead ){
					throw new IOException();
				}

				try{
					// Decodes the bytes with the platform default charset.
					String asciiData = new String(buffer, 0, bytesRead);
					System.out.println(String.format("<-- %d bytes: %s", bytesRead, asciiData));

					this._stringBuffer.append(asciiData);
					int newlinePos = -1;
					// Drains every complete line in the buffer and keeps the remainder: after
					// reading "a\nb", "a" is processed and "b" waits for more bytes.
					while( -1 != (newlinePos = this._stringBuffer.indexOf("\n")) ){
						String message = this._stringBuffer.substring(0, newlinePos);
						this._stringBuffer.delete(0, newlinePos + 1);
						processMessage(message);
					}
				}catch( Exception ex ){
					LOG.error("error processing read bytes", ex);
				}
			}
		} catch( Exception ex ){
			ex.printStackTrace();
			try{ _inputStream.close(); }catch( IOException ex1 ){ }
			LOG.error("error in run()", ex);
		}
	}

	private void processMessage(String message){
		try {
			// Trimming strips the "\r" that CRLF senders leave before "\n", so the pattern's "$"
			// can match at the end of the argument.
			message = message.trim();
			LOG.info(String.format("%s received: %s", _clientInfo, message));

			Matcher match = COMMAND_PATTERN.matcher(message);
			boolean found = match.find();
				System.out.println("COMMAND_PATTERN.find(): " + found);

			if( found ){
				System.out.println("matcher.groupCount(): " + match.groupCount());
				for( int i = 0; i < match.groupCount(); i++ ){
					System.out.println("  matcher.group[" + i + "]: " + match.group(i));
				}

				processCommand(match);
			}else{
				// Lines that do not fit the pattern are echoed back with an "invalid command"
				// prefix.
				_outputStream.write(String.format("invalid command: %s\r\n", message).getBytes());
			}

			_outputStream.flush();
		} catch( Exception ex ){
			LOG.error("error processing read bytes", ex);
		}
	}


	private void processCommand(Matcher match){
		try{
			final String command = match.group(1);
			System.out.println("command: " + command);

			// Only task.execute is acted on; any other command that fits the pattern gets no
			// reply.
			if( command.equalsIgnoreCase("task.execute") ){
				if( 2 != match.groupCount() ){ throw new RuntimeException("incorrect number of arguments for " + command); }

				final String taskName = match.group(2);
				System.out.println("functionNameString: " + taskName);

				if( TaskCollection.GLOBAL.containsTaskName(taskName) ){
					Task task = TaskCollection.GLOBAL.getByTaskName(taskName);
					if( null != task ){
						try{
							LOG.info(String.format("%s executing %s", _clientInfo, taskName));							
							_outputStream.write(String.format("executing \"%s\"\r\n", taskName).getBytes());
						}catch( Exception ex ){ }

						// Runs on this client's reader thread, so the next line is read only after
						// execute() returns.
						task.execute();
					}
				}else{
					try{
						LOG.info(String.format("%s task \"%s\" was not found", _clientInfo, taskName));
						_outputStream.write(String.format("task \"%s\" was not found\r\n", taskName).getBytes());
					}catch( Exception ex ){ }
				}
			}
		}catch( Throwable throwable ){
			LOG.error("error processing command", throwable);
		}
	}
}
