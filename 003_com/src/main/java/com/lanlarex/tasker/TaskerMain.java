/*
 * Entry point. It initializes the application, exits if another instance is running, then brings
 * up the subsystems in a fixed order. These are the configuration, the IO log monitors, the
 * message pump, the control panel, the workspace watcher, the TCP and serial command inputs, and
 * the configuration and schedule monitors. The main thread then loops forever: every 10 seconds it
 * feeds the watchdog and reposts one announce message.
 */
package com.lanlarex.tasker;

import com.lanlarex.janoslib.iolog.DigitalInputsIoLogMonitor;
import com.lanlarex.janoslib.iolog.DigitalOutputsIoLogMonitor;
import com.lanlarex.janoslib.messagepump.MessagePumpAppHandler;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.schedules.ScheduleMonitor;
import com.lanlarex.tasker.triggers.DigitalInputMonitor;
import com.lanlarex.tasker.triggers.DigitalOutputMonitor;
import com.lanlarex.tasker.web.handlers.AnnounceHandler;
import com.lanlarex.tasker.web.handlers.ConfigurationUpdatedHandler;
import com.lanlarex.tasker.web.handlers.TaskExecuteHandler;
import com.lanlarex.tasker.web.handlers.TasksGetHandler;
import com.lanlarex.tasker.web.handlers.WorkspaceRemovedHandler;
import com.lanlarex.tasker.web.messages.AnnounceMessage;
import com.dallelor.janoslib.externalio.controlpanel.ControlPanel;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.system.ApplicationWatchdog;
import com.dallelor.janoslib.system.DuplicateInstance;
import com.dallelor.system.JANOS;

public class TaskerMain {
	/**
	 * Single instance that owns the control panel, which getControlPanel() exposes.
	 */
	public static final TaskerMain INSTANCE = new TaskerMain();

	/**
	 * Each IO log monitor is paired with a trigger monitor that init() registers as its listener.
	 */
	public static final DigitalInputsIoLogMonitor DIGITAL_INPUTS_IO_LOG_MONITOR = new DigitalInputsIoLogMonitor();
	public static final DigitalInputMonitor DIGITAL_INPUT_MONITOR = new DigitalInputMonitor();
	public static final DigitalOutputsIoLogMonitor DIGITAL_OUTPUTS_IO_LOG_MONITOR = new DigitalOutputsIoLogMonitor();
	public static final DigitalOutputMonitor DIGITAL_OUTPUT_MONITOR = new DigitalOutputMonitor();

	private static final ApplicationWatchdog APPLICATION_WATCHDOG = new ApplicationWatchdog(0);

	private ControlPanel _controlPanel;

	public static void main(String[] args) throws InterruptedException {
		Application.init(new AssemblyInfo());
		
		// Checked before init() so a second copy never starts the servers or monitors.
		DuplicateInstance.exitOnDuplicateInstance();
		INSTANCE.init();

		// Built once and reposted unchanged on every cycle of the loop below.
		final AnnounceMessage announceMessage = (AnnounceMessage)new AnnounceMessage().build();
		MessagePumpEngine.postMessage(announceMessage);
		// The catch is inside the loop, so a failure in one cycle does not stop later feeds and
		// announces.
		while( true ) {
			try{
				Thread.sleep(10 * 1000);
				APPLICATION_WATCHDOG.feed();
				MessagePumpEngine.postMessage(announceMessage);
			}catch( Exception ex ){
				AppLog.error(ex);
			}
		}
	}

	/**
	 * Returns null until init() has reached initControlPanel().
	 */
	public static ControlPanel getControlPanel(){
		return INSTANCE._controlPanel;
	}

	private void init() throws InterruptedException {
		// Runs first so the directories exist before the workspace watcher uses them, and so the
		// settings are read before the servers start.
		Config.init();

		// The listener is added before start() so the monitor has its listener from its first
		// event.
		DIGITAL_INPUTS_IO_LOG_MONITOR.addIoChannelLogEventListener(DIGITAL_INPUT_MONITOR);
		DIGITAL_INPUTS_IO_LOG_MONITOR.start();

		DIGITAL_OUTPUTS_IO_LOG_MONITOR.addIoChannelLogEventListener(DIGITAL_OUTPUT_MONITOR);
		DIGITAL_OUTPUTS_IO_LOG_MONITOR.start();

		AppLog.info("add web page listener");
		// Maps each message pump command name to its handler; "task.execute" here is the web path,
		// separate from the ASCII command of the same name.
		final MessagePumpAppHandler messagePumpAppHandler =
			new MessagePumpAppHandler(2010)
				.addCommandListener("announce.request", new AnnounceHandler())
				.addCommandListener("tasks.get", new TasksGetHandler())
				.addCommandListener("task.execute", new TaskExecuteHandler())
				.addCommandListener("config.updated", new ConfigurationUpdatedHandler())
				.addCommandListener("workspace.removed", new WorkspaceRemovedHandler());

		// The handler is registered before the engine starts.
		MessagePumpEngine.addListener(messagePumpAppHandler);
		MessagePumpEngine.start();
				
		initControlPanel();

		// Watches the workspaces directory that Config.init created.
		final WorkspaceDirectory workspaceDirectory = new WorkspaceDirectory(Config.TaskerWorkspacesDirectory);
		workspaceDirectory.monitorWorkspaceDirectory();

		final TaskerAsciiCommandServer asciiCommandServer = new TaskerAsciiCommandServer();
		asciiCommandServer.start();
		
		TaskerAsciiCommandSerialClient.init();

		ConfigurationFileMonitor.start();

		ScheduleMonitor.start();
	}

	private void initControlPanel(){
		System.out.println("init control panel");
		_controlPanel = new ControlPanel();
		_controlPanel.monitorSwitches(250);
	}

	/**
	 * Writes an exit note to the system log if this instance is ever finalized.
	 */
	@Override
	protected void finalize(){
		JANOS.syslog("Tasker exiting...");
	}
}
