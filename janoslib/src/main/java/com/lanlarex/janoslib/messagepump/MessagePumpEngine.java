/*
 * Reads system messages on one daemon thread and delivers them to registered listeners on a second
 * daemon thread, with a blocking queue handing each message from the first to the second. The
 * reader opens the pump, takes each message, passes it back through the pump's postMessage and
 * queues it. The notifier takes queued messages in order, logs each one's type and name, then
 * calls every listener with it. The listener list is shared by addListener and the notifier, and
 * both lock it while they use it.
 */
package com.lanlarex.janoslib.messagepump;

import com.lanlarex.janoslib.collections.BlockingQueue;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.logger.SystemOutLog;
import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import java.util.ArrayList;

public class MessagePumpEngine {
	public static final Logger LOG = SystemOutLog.getLogger();
	
	private static final MessagePump MESSAGE_PUMP = new MessagePump();
	private static final BlockingQueue<SystemMsg> BLOCKING_QUEUE = new BlockingQueue<SystemMsg>();
	/**
	 * Guarded by synchronizing on the list itself, both when adding and while dispatching.
	 */
	private static final ArrayList<MessagePumpListener> LISTENERS = new ArrayList<MessagePumpListener>();
	
	/**
	 * Both thread fields stay null until start creates the thread, and the null checks below rely
	 * on that.
	 */
	private static Thread _messagePumpThread;
	private static Thread _messageNotifierThread;
	
	private MessagePumpEngine(){
		BLOCKING_QUEUE.setName("MessagePumpEngineQueue");
	}
	
	public static void addListener(MessagePumpListener listener){
		synchronized (LISTENERS) {
			LISTENERS.add(listener);
		}
	}

	public static void start(){
		// Locking on the pump makes the null checks and thread creation atomic, so concurrent or
		// repeated calls start each thread at most once.
		synchronized (MESSAGE_PUMP) {
			if(null == _messagePumpThread){
				_messagePumpThread = new Thread(new Runnable() {
					@Override
					public void run() {
						System.out.println("open the message pump and start monitoring.\r\n");
						MESSAGE_PUMP.open();
						while(true){
							SystemMsg systemMsg = MESSAGE_PUMP.getMessage();
							// The message goes back to the pump before it is queued, so the pump's
							// own delivery is not held up by the local listeners.
							MESSAGE_PUMP.postMessage(systemMsg);
							try {
								BLOCKING_QUEUE.put(systemMsg);
							} 
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
				_messagePumpThread.setName(MessagePumpEngine.class.getName() + ":queue");
				// Daemon threads do not keep the JVM alive, so neither endless loop blocks
				// shutdown.
				_messagePumpThread.setDaemon(true);
				_messagePumpThread.start();
			}
			
			if(null == _messageNotifierThread){	
				_messageNotifierThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while(true){
							try{
								SystemMsg systemMsg = BLOCKING_QUEUE.get();
								
								try{
									// With content empty the logged line is only the numeric type
									// in parentheses followed by its name.
									String content = "";
									String messageName = SystemMsgTypes.getMessageNameByType(systemMsg.type);
									String lineToPrint = String.format("(%d) %s%s", 
											systemMsg.type, 
											messageName, 
											content);
									LOG.info(lineToPrint);
								}
								catch(Exception ex){
									ex.printStackTrace();
								}
								
								// Holding the list lock for the whole pass makes addListener wait
								// until the current message has reached every listener, and a
								// Throwable from one listener is printed while the rest still run.
								synchronized(LISTENERS){
									for(MessagePumpListener listener : LISTENERS){
										try{
											listener.messageReceived(systemMsg);
										}
										catch(Throwable ex){
											ex.printStackTrace();
										}
									}
								}
								Thread.sleep(1);
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				});
				_messageNotifierThread.setName(MessagePumpEngine.class.getName() + ":notifier");
				_messageNotifierThread.setDaemon(true);
				_messageNotifierThread.start();
			}
		}
	}
	
	/**
	 * Goes straight to the pump and does not depend on start having been called.
	 */
	public static void postMessage(SystemMsg msg){
		MESSAGE_PUMP.postMessage(msg);
	}
}
