/*
 * Starts TaskerMain on a daemon thread, using a temporary folder as standin.home and a /flash
 * folder that holds one workspace, then drives it from outside. A MessagePump plays the web page:
 * post sends JSON messages, a reader thread queues every reply in REPLIES, and awaitReply and
 * awaitTasks poll that queue. Each test checks its result by polling an output bit from
 * JANOS.getOutputStates with a timeout. All tests share this one running instance and its
 * workspace.
 */
package com.lanlarex.tasker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.dallelor.system.JANOS;
import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TaskerMain started as on the device, on a stand-in of its own, with a workspace whose tasks each
 * close one output: run by task.execute, a schedule, an input trigger, the ASCII server and a
 * script.
 */
class TaskerMainTest {
	/**
	 * Five tasks, each closing its own output: 5 through task.execute, 6 through the once-a-second
	 * schedule, 7 through the trigger on input 3, 8 through the ASCII server. Output 4 is closed
	 * by the script task, whose ExecScript sets ch to 2 * 2 before CloseRelay reads Channel "ch".
	 */
	private static final String WORKSPACE = """
		{ "Version": "1.0",
		  "TaskList": [ %s, %s, %s, %s,
		    { "Name": "Test Script", "Enabled": true, "Action": { "Type": "ControlStructure", "Method": "Function",
		      "Params": { "Actions": [ { "Type": "Other", "Method": "ExecScript", "Params": { "Script": "ch = 2 * 2;" } },
		        { "Type": "RelayOutputs", "Method": "CloseRelay", "Params": { "Channel": "ch" } } ] } } } ],
		  "DeviceList": [],
		  "SignalList": [ { "Name": "Input 3", "SelectedDevice": "din", "SelectedDeviceChannel": "3", "SelectedDeviceVariable": "State" } ],
		  "TriggerList": [ { "Name": "Input 3 high", "Enabled": true, "Params": { "Enabled": true, "TaskName": "Test Close 7",
		    "Trigger": { "Signal": { "Name": "Input 3", "SelectedDevice": "din", "SelectedDeviceChannel": "3" }, "State": "High" } } } ],
		  "ScheduleList": [ { "Name": "Every second", "GUID": "test-every-second", "Params": { "Enabled": true, "TaskName": "Test Close 6",
		    "Rules": [ { "ScheduleType": "Schedule", "DateOptions": { "DateRecurranceType": "Daily" },
		      "TimeOptions": { "Start": { "Hour": 0, "Minute": 0 }, "End": { "Hour": 0, "Minute": 0 }, "RepeatInterval": 1, "RepeatIntervalUnits": "Seconds" } } ] } } ],
		  "LoggerList": [] }
		""".formatted(closeTask(5), closeTask(6), closeTask(7), closeTask(8));

	@TempDir
	static Path standin;
	private static final Path FLASH = Path.of("/flash");
	/**
	 * Where /flash pointed before the test replaced it, or null if it was not a link; restoreFlash
	 * puts it back.
	 */
	private static Path flashLink;
	private static Path workspaces;
	private static final MessagePump WEB_PAGE = new MessagePump();
	/**
	 * Only the reader thread adds to this queue; awaitReply takes from it and drops replies of
	 * other message types as it goes.
	 */
	private static final LinkedBlockingQueue<String> REPLIES = new LinkedBlockingQueue<>();

	private static String closeTask(int channel) {
		return ("{ \"Name\": \"Test Close %d\", \"Enabled\": true, \"Action\": { \"Type\": \"ControlStructure\", \"Method\": \"Function\","
				+ " \"Params\": { \"Actions\": [ { \"Type\": \"RelayOutputs\", \"Method\": \"CloseRelay\", \"Params\": { \"Channel\": %d } } ] } } }")
				.formatted(channel, channel);
	}

	@BeforeAll
	static void startTasker() throws Exception {
		// The hub port and the ASCII server port come from this registry file;
		// asciiServerAnswersItsCommands connects to 9610.
		Files.writeString(standin.resolve("registry.properties"),
				"standin/HubPort = 9622\nAppData/Tasker/AsciiCommandServerPort = 9610\n");
		System.setProperty("standin.home", standin.toString());
		// the device's disk: a folder of the test's own unless it is a real one
		if (Files.isSymbolicLink(FLASH) || !Files.exists(FLASH)) {
			flashLink = Files.isSymbolicLink(FLASH) ? Files.readSymbolicLink(FLASH) : null;
			Files.deleteIfExists(FLASH);
			Files.createSymbolicLink(FLASH, Files.createDirectories(standin.resolve("flash")));
		}
		workspaces = Files.createDirectories(FLASH.resolve("tasker/workspaces"));
		Files.writeString(workspaces.resolve("test.json"), WORKSPACE);

		// main blocks while the tasker runs, so it gets a daemon thread that does not keep the JVM
		// alive.
		Thread tasker = new Thread(() -> {
			try {
				TaskerMain.main(new String[0]);
			} catch (InterruptedException ignored) {
			}
		});
		tasker.setDaemon(true);
		tasker.start();

		WEB_PAGE.open();
		Thread reader = new Thread(() -> {
			while (true) {
				SystemMsg reply = WEB_PAGE.getMessage();
				REPLIES.add(new String(reply.msg));
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Every test starts only once the workspace is loaded and its tasks are listed.
		awaitTasks("Test Close 5", true);
	}

	@AfterAll
	static void restoreFlash() throws Exception {
		Files.deleteIfExists(workspaces.resolve("test.json"));
		// Only a /flash link that points into the temporary folder is removed, so a real /flash
		// folder is left in place.
		if (Files.isSymbolicLink(FLASH) && FLASH.toRealPath().startsWith(standin.toRealPath())) {
			Files.delete(FLASH);
			if (null != flashLink)
				Files.createSymbolicLink(FLASH, flashLink);
		}
	}

	private static void post(String json) {
		SystemMsg systemMsg = new SystemMsg();
		// Every message to the tasker is a SystemMsg of type 2010 that carries the JSON as bytes.
		systemMsg.type = 2010;
		systemMsg.msg = json.getBytes();
		WEB_PAGE.postMessage(systemMsg);
	}

	/** The next reply of that message type within the wait, or null. */
	private static String awaitReply(String message, long millis) throws InterruptedException {
		// One deadline covers the whole wait: each poll waits only for the time left, and a poll
		// that returns null ends the wait.
		long end = System.currentTimeMillis() + millis;
		// After the deadline the remaining time is zero or negative, so poll returns null at once
		// when the queue is empty.
		for (String reply; null != (reply = REPLIES.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS));) {
			if (reply.contains("\"Message\":\"" + message + "\""))
				return reply;
		}
		return null;
	}

	/** The task list, asked for until it holds the task (or lacks it) */
	private static String awaitTasks(String taskName, boolean listed) throws InterruptedException {
		String list = null;
		// Sends tasks.get repeatedly for up to 15 s, waiting at most 1 s for each tasks.list
		// reply; with listed false it waits for the name to disappear.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			post("{\"Message\":\"tasks.get\"}");
			list = awaitReply("tasks.list", 1000);
			if (null != list && list.contains(taskName) == listed)
				return list;
		}
		// fail throws, so this return never yields a value; it only gives the method a
		// String-typed final statement.
		return fail(taskName + (listed ? " never listed: " : " still listed: ") + list);
	}

	private static void awaitOutput(int channel) throws InterruptedException {
		// Channel n is bit n - 1 of the output states, so channel 5 is 1 << 4 = 16. The loop polls
		// every 100 ms for up to 10 s, then asserts the bit.
		for (int i = 0; i < 100 && 0 == (JANOS.getOutputStates() & (1 << (channel - 1))); i++)
			Thread.sleep(100);
		assertEquals(1 << (channel - 1), JANOS.getOutputStates() & (1 << (channel - 1)), "output " + channel);
	}

	@Test
	void answersAnnounceAndListsTheWorkspaceTasks() throws Exception {
		post("{\"Message\":\"announce.request\"}");
		assertTrue(awaitReply("announce", 10000).contains("\"Version\""));
		String list = awaitTasks("Test Script", true);
		assertTrue(list.contains("Test Close 8"), list);
	}

	@Test
	void taskExecuteRunsTheTask() throws Exception {
		post("{\"Message\":\"task.execute\",\"TaskName\":\"Test Close 5\"}");
		awaitOutput(5);
	}

	@Test
	void scheduleRunsItsTask() throws Exception {
		awaitOutput(6);
	}

	@Test
	void inputTriggerRunsItsTask() throws Exception {
		Thread.sleep(500); // the trigger's first pass sees the input low
		// Sets bit 2, which is input 3, the signal the workspace trigger watches; that trigger
		// should run Test Close 7.
		JANOS.setInputStates(1 << 2, 1 << 2);
		awaitOutput(7);
	}

	@Test
	void scriptActionSetsTheVariableTheNextActionUses() throws Exception {
		post("{\"Message\":\"task.execute\",\"TaskName\":\"Test Script\"}");
		// Output 4 closes only if ch = 4 from the script reached the following CloseRelay action.
		awaitOutput(4);
	}

	@Test
	void asciiServerAnswersItsCommands() throws Exception {
		// One connection carries all three commands, and each reply is read back as a single line,
		// in order.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 9610)) {
			OutputStream out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Each command ends with a newline, and the task name is the rest of the line, spaces
			// included.
			out.write("task.execute Test Close 8\n".getBytes());
			assertEquals("executing \"Test Close 8\"", in.readLine());
			awaitOutput(8);
			out.write("task.execute No Such Task\n".getBytes());
			assertEquals("task \"No Such Task\" was not found", in.readLine());
			out.write("hello\n".getBytes());
			assertEquals("invalid command: hello", in.readLine());
		}
	}

	@Test
	void workspaceFilesAreLoadedEditedAndRemoved() throws Exception {
		Path extra = workspaces.resolve("extra.json");
		Files.writeString(extra, "{ \"Version\": \"1.0\", \"TaskList\": [ " + closeTask(1).replace("Test Close 1", "Extra A") + " ] }");
		post("{\"Message\":\"config.updated\"}");
		awaitTasks("Extra A", true);
		Thread.sleep(1000); // the file's time is noted once its load has ended

		Files.writeString(extra, "{ \"Version\": \"1.0\", \"TaskList\": [ " + closeTask(1).replace("Test Close 1", "Extra B") + " ] }");
		// The modified time is pushed 2 s ahead so that it differs from the time noted after the
		// first load, whatever the file system's time resolution.
		extra.toFile().setLastModified(System.currentTimeMillis() + 2000);
		post("{\"Message\":\"config.updated\"}");
		// The edited file replaces its tasks: Extra B appears and Extra A is gone.
		assertFalse(awaitTasks("Extra B", true).contains("Extra A"));

		Files.delete(extra);
		post("{\"Message\":\"workspace.removed\"}");
		// Removing the extra workspace leaves the main workspace's tasks listed.
		assertTrue(awaitTasks("Extra B", false).contains("Test Close 5"));
	}

	@Test
	void workspaceNamedWithSpacesLoadsUnderItsNewName() throws Exception {
		Path renamed = workspaces.resolve("spaced_name.json"), later = workspaces.resolve("later.json");
		// A file name with a space is loaded and renamed with an underscore, which the assertion
		// below checks.
		Files.writeString(workspaces.resolve("spaced name.json"), "{ \"Version\": \"1.0\", \"TaskList\": [ " + closeTask(1).replace("Test Close 1", "Spaced") + " ] }");
		post("{\"Message\":\"config.updated\"}");
		awaitTasks("Spaced", true);
		assertTrue(Files.exists(renamed));

		// the next change to the folder finds it known and leaves it loaded
		Files.writeString(later, "{ \"Version\": \"1.0\", \"TaskList\": [ " + closeTask(1).replace("Test Close 1", "Later") + " ] }");
		post("{\"Message\":\"config.updated\"}");
		awaitTasks("Later", true);
		Thread.sleep(1000); // the scan ends by stopping the workspaces that are gone
		// Once the scan has finished, Spaced is still listed next to Later.
		assertTrue(awaitTasks("Later", true).contains("Spaced"));

		Files.delete(renamed);
		Files.delete(later);
		post("{\"Message\":\"workspace.removed\"}");
		awaitTasks("Later", false);
		awaitTasks("Spaced", false);
	}

	@Test
	void triggerWhoseResetNamesNoSignalIsNotStarted() throws Exception {
		// This trigger's Reset names a signal that SignalList lacks. The test expects such a
		// trigger not to start, so raising input 6 must leave output 3 open.
		Path reset = workspaces.resolve("reset.json");
		Files.writeString(reset, """
			{ "Version": "1.0", "TaskList": [ %s ],
			  "SignalList": [ { "Name": "Input 6", "SelectedDevice": "din", "SelectedDeviceChannel": "6", "SelectedDeviceVariable": "State" } ],
			  "TriggerList": [ { "Name": "Input 6 high", "Enabled": true, "Params": { "Enabled": true, "TaskName": "Test Close 3",
			    "Trigger": { "Signal": { "Name": "Input 6" }, "State": "High" }, "Reset": { "Signal": { "Name": "No Such Signal" }, "State": "Low" } } } ] }
			""".formatted(closeTask(3)));
		post("{\"Message\":\"config.updated\"}");
		awaitTasks("Test Close 3", true);
		Thread.sleep(500); // a started trigger's first pass sees the input low
		JANOS.setInputStates(1 << 5, 1 << 5);
		// Waits up to 3 s and stops early if output 3 (bit 2) closes, then asserts that it stayed
		// open.
		for (int i = 0; i < 30 && 0 == (JANOS.getOutputStates() & (1 << 2)); i++)
			Thread.sleep(100);
		assertEquals(0, JANOS.getOutputStates() & (1 << 2), "output 3");

		// Input 6 is lowered again so its high state does not carry into other tests that share
		// the running instance.
		JANOS.setInputStates(0, 1 << 5);
		Files.delete(reset);
		post("{\"Message\":\"workspace.removed\"}");
		awaitTasks("Test Close 3", false);
	}
}
