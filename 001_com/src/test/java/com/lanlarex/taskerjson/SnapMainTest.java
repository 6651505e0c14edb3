/*
 * Runs SnapMain on a daemon thread against a temporary home directory that holds a registry file.
 * Tests then drive it three ways: through the MessagePump as other processes would, over its ASCII
 * command socket, and over its serial port. A second daemon thread copies each JSON message taken
 * off the pump into replies, tagged with its message type. Tests find their answers by taking
 * replies.size() as a mark before posting and polling for a match after it. Outputs and inputs are
 * read and set through JANOS, so a test acts and then polls until the expected output bits change.
 * All tests share one running SnapMain, its loaded stacks, and the input and output states.
 */
package com.lanlarex.taskerjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.dallelor.system.JANOS;
import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Json;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SnapMain started once on a stand-in of its own, with a snap file loaded the way the web page
 * does: first each job it starts, then the rules and error paths those jobs rest on.
 */
class SnapMainTest {
	// CLOSE n is a CloseRelay action on output n, IS(x) a LogicalExpression x; ' stands for "
	private static final String SNAPS = """
			{'Snaps': [
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Close3', 'Actions': [CLOSE 3]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Close7', 'Actions': [CLOSE 7]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Close8', 'Actions': [CLOSE 8]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Close15', 'Actions': [CLOSE 15]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'mqtt', 'Actions': [CLOSE 11]}},
			  {'Type': 'Trigger', 'Method': 'InternalIoTrigger', 'Guid': 'trigger-1', 'Params': {'Name': 'din 5 closes 6',
			    'Type': 'DIN', 'Channel': 5, 'State': 'HIGH', 'TriggerActions': [CLOSE 6]}},
			  {'Type': 'Network', 'Method': 'TcpDeviceSet', 'Guid': 'device-1', 'Params': {'Name': 'Probe',
			    'Host': 'localhost', 'Port': 9510, 'OnConnect': [CLOSE 17]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Branch', 'Actions': [
			    {'Type': 'Control', 'Method': 'IfBlock', 'Params': {'Name': 'outputs 9 and 10',
			      'IfConditional0': IS(din[3].state > 0 && din[3].state < 2),
			      'IfActions0': [{'Type': 'RelayControl', 'Method': 'SetBlock', 'Params': {'Name': '9', 'StateMask': 256, 'ChannelMask': 768}}],
			      'IfConditional1': {'Type': 'Logical', 'Method': 'LogicalOperation', 'Params': {'Name': 'din 4 or 3', 'Operator': '||',
			        'A': IS(din[4].state == 1), 'B': {'Type': 'Logical', 'Method': 'Negate', 'Params': {'Name': 'not', 'A': IS(din[3].state == 0)}}}},
			      'IfActions1': [{'Type': 'RelayControl', 'Method': 'SetBlock', 'Params': {'Name': '10', 'StateMask': 512, 'ChannelMask': 768}}],
			      'ElseActions': [{'Type': 'RelayControl', 'Method': 'SetBlock', 'Params': {'Name': 'both', 'StateMask': 768, 'ChannelMask': 768}}]}}]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Odd', 'Actions': [{'Type': 'Control', 'Method': 'IfBlock',
			    'Params': {'Name': 'odd din 3', 'IfConditional0': IS(din[3].state % 2 == 1), 'IfActions0': [CLOSE 18]}}]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Count', 'Actions': [
			    {'Type': 'Assignment', 'Method': 'SetVariable', 'Params': {'Name': '$last', 'Value': 14}},
			    {'Type': 'Control', 'Method': 'ForLoop', 'Params': {'Name': 'loop', 'Variable': '$i', 'Start': 12, 'End': '$last',
			      'Actions': [{'Type': 'RelayControl', 'Method': 'CloseRelay', 'Params': {'Name': 'close i', 'Channel': '$i'}}]}}]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'IfBroken', 'Actions': [{'Type': 'Control', 'Method': 'IfBlock', 'Params': {'Name': 'first broken',
			    'IfConditional0': {'Type': 'Logical', 'Method': 'Bogus', 'Params': {'Name': 'bad'}}, 'IfActions0': [CLOSE 19],
			    'IfConditional1': IS(1 == 1), 'IfActions1': [CLOSE 20]}}]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Grouped', 'Actions': [
			    {'Type': 'Control', 'Method': 'IfBlock', 'Params': {'Name': 'not din 3 off', 'IfActions0': [CLOSE 21],
			      'IfConditional0': {'Type': 'Logical', 'Method': 'LogicalExpression', 'Params': {'Name': 'not', 'Expression': '!(din[3].state == 0)'}}}},
			    {'Type': 'Control', 'Method': 'IfBlock', 'Params': {'Name': 'modulo chain', 'IfConditional0': IS(7 % 4 * 2 == 6), 'IfActions0': [CLOSE 22]}}]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'MailOps', 'Actions': [
			    {'Type': 'Network', 'Method': 'EmailProfileSend', 'Params': {'Name': 'mail', 'EmailProfile': 'Ops'}}]}},
			  {'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'LogBare', 'Actions': [
			    {'Type': 'FileSystem', 'Method': 'Log', 'Params': {'Name': 'log', 'Filename': 'snap-test.log', 'Text': 'pump on'}}]}},
			  {'Type': 'Trigger', 'Method': 'Every', 'Guid': 'every-1', 'Params': {'Name': 'every second', 'Seconds': 1, 'Actions': [
			    {'Type': 'Bogus', 'Method': 'Function', 'Params': {'Name': 'bad'}}, CLOSE 23]}}
			]}""";

	/**
	 * Static, so one directory serves the whole class: it holds registry.properties, every snap
	 * file the tests write, and the files their shell commands append to.
	 */
	@TempDir
	static Path home;
	// java.util.Json stays out of method signatures: surefire's in-process test discovery cannot load it
	private static final List<Map<String, Object>> replies = new CopyOnWriteArrayList<>();
	/**
	 * Opened once in startSnapMain before either daemon thread starts; post() and the reader
	 * thread both use it.
	 */
	private static final MessagePump pump = new MessagePump();
	/**
	 * Held open for the whole run so SnapMain keeps a client on its serial port;
	 * serialClientRunsStack writes its command here.
	 */
	private static Socket serial;

	@BeforeAll
	static void startSnapMain() throws Exception {
		// The registry gives SnapMain serial number 1000042, its ASCII command server on port
		// 9510, the serial port named com on 9511, and SMTP on port 9523 with an Ops profile whose
		// subject and message hold a {{temp[1].fahrenheit}} placeholder.
		Files.writeString(home.resolve("registry.properties"), "standin/SerialNumber = 1000042\nstandin/HubPort = 9522\n"
				+ "standin/Serial/COM = 9511\nAppData/Snap/AsciiCommandServerPort = 9510\nAppData/Snap/AsciiCommandSerialPort = com\n"
				+ "Email/MailHost = localhost\nEmail/SmtpPort = 9523\nEmail/Ops/ToAddress = ops@example.com\n"
				+ "Email/Ops/Subject = Tank {{temp[1].fahrenheit}} F\nEmail/Ops/Message = No probe: {{temp[1].fahrenheit}}\n");
		// Points SnapMain at the temporary directory holding the registry, and is set before
		// SnapMain starts.
		System.setProperty("standin.home", home.toString());
		pump.open();
		daemon(() -> {
			while (true) {
				SystemMsg msg = pump.getMessage();
				try {
					// Each body is parsed as JSON and tagged with its message type under "type",
					// so tests can tell 1510 replies from 1600 hub messages; bodies that fail to
					// parse are dropped by the catch.
					Map<String, Object> json = new Json(new String(msg.msg));
					json.put("type", msg.type);
					replies.add(json);
				}
				catch (RuntimeException ex) {
					// not a JSON message
				}
			}
		});
		// SnapMain.main gets its own thread so startSnapMain can go on and wait for its startup
		// messages.
		daemon(() -> {
			try {
				SnapMain.main(new String[0]);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		// startup does not wait for a terminal on the serial port, and posts its MQTT messages last
		await(0, json -> "publish".equals(json.get("Message")));
		serial = new Socket("localhost", 9511);

		// Expands the two shorthands of SNAPS: CLOSE 3 becomes a CloseRelay with Name 'close 3'
		// and Channel 3, and IS(din[4].state == 1) becomes a LogicalExpression whose Name and
		// Expression are both din[4].state == 1. The IS pattern stops at the first ')', so an
		// expression with parentheses, such as '!(din[3].state == 0)' in Grouped, is written out
		// in full instead.
		String snaps = SNAPS.replaceAll("CLOSE (\\d+)", "{'Type': 'RelayControl', 'Method': 'CloseRelay', 'Params': {'Name': 'close $1', 'Channel': $1}}")
				.replaceAll("IS\\(([^)]*)\\)", "{'Type': 'Logical', 'Method': 'LogicalExpression', 'Params': {'Name': '$1', 'Expression': '$1'}}");
		// Waiting for this stacks.update also means the stacks are loaded before any test executes
		// one.
		assertTrue(stackNames(update(home.resolve("test.json"), snaps)).containsAll(List.of("Close3", "Branch", "Count")));
	}

	/**
	 * Daemon threads, so the endless reader loop and SnapMain do not keep the JVM running once the
	 * tests finish.
	 */
	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	/** Writes the snap file and posts stack.updated for it; returns the stacks.update reply. */
	private static Map<String, Object> update(Path file, String snaps) throws Exception {
		// Quotes are swapped here, so callers write snap JSON with ' just as SNAPS does.
		Files.writeString(file, snaps.replace('\'', '"'));
		// Taken before posting, so a stacks.update left from an earlier load is not mistaken for
		// this one's reply.
		int mark = replies.size();
		post(1510, "{'Message': 'stack.updated', 'Filename': '" + file + "'}");
		return await(mark, json -> "stacks.update".equals(json.get("Message")));
	}

	private static void post(int type, String body) {
		SystemMsg msg = new SystemMsg();
		msg.type = type;
		// The same ' to " swap as in update, applied to every request body.
		msg.msg = body.replace('\'', '"').getBytes();
		pump.postMessage(msg);
	}

	/** The first message that came in since mark and matches. */
	private static Map<String, Object> await(int mark, Predicate<Map<String, Object>> match) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds, each time scanning every message from mark to
		// the current end, so a match that arrived before the call but after mark still counts; a
		// mark of 0 searches everything since startup. fail throws, and the return only satisfies
		// the compiler.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
			for (Map<String, Object> json : replies.subList(mark, replies.size()))
				if (match.test(json))
					return json;
		return fail("no matching message in " + replies.subList(mark, replies.size()));
	}

	/**
	 * The condition is checked before the first sleep, so one that already holds returns at once;
	 * otherwise the test fails with the text what after about 10 seconds.
	 */
	private static void awaitTrue(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				fail(what);
	}

	private static List<Object> stackNames(Map<String, Object> json) {
		// StackNames comes back as an Object[]; any other type makes the cast throw.
		return Arrays.asList((Object[]) json.get("StackNames"));
	}

	private static boolean output(int channel) {
		// Channels are 1-based: - binds tighter than <<, so output(3) tests 1 << 2, bit value 4,
		// of the output state word.
		return 0 != (JANOS.getOutputStates() & 1 << channel - 1);
	}

	private static void execute(String stack) {
		post(1510, "{'Message': 'stack.execute', 'FunctionName': '" + stack + "'}");
	}

	// the jobs

	@Test
	void stacksGetListsLoadedStacks() throws Exception {
		int mark = replies.size();
		post(1510, "{'Message': 'stacks.get'}");
		Map<String, Object> reply = await(mark, json -> "stacks.update".equals(json.get("Message")));
		assertTrue(stackNames(reply).containsAll(List.of("Close3", "mqtt", "Branch")), reply.toString());
	}

	@Test
	void devicesGetListsLoadedDeviceThatConnected() throws Exception {
		int mark = replies.size();
		post(1510, "{'Message': 'devices.get'}");
		Map<String, Object> reply = await(mark, json -> "devices.update".equals(json.get("Message")));
		// device-1 is the TcpDeviceSet from SNAPS; it connects to localhost port 9510, which the
		// registry gives to SnapMain's own ASCII command server, so its OnConnect can run and
		// close output 17.
		assertTrue(Arrays.stream((Map<?, ?>[]) reply.get("Devices")).anyMatch(device -> "device-1".equals(device.get("GUID"))
				&& "Probe".equals(device.get("Name"))), reply.toString());
		awaitTrue("its OnConnect closed output 17", () -> output(17));
	}

	@Test
	void stackExecuteSetsOutput() throws Exception {
		execute("Close3");
		awaitTrue("output 3 closed", () -> output(3));
	}

	@Test
	void inputChangeFiresTrigger() throws Exception {
		// Sets bit 4, input 5 under the same 1-based numbering as output(), which fires trigger-1
		// and its CLOSE 6.
		JANOS.setInputStates(1 << 4, 1 << 4);
		awaitTrue("output 6 closed", () -> output(6));
	}

	@Test
	void reloadedTriggerFiresOnce() throws Exception {
		Path fired = home.resolve("fired.txt");
		// Its only action appends a line to fired.txt through a shell command, so the number of
		// lines counts how many times the trigger ran.
		String snaps = "{'Snaps': [{'Type': 'Trigger', 'Method': 'InternalIoTrigger', 'Guid': 'trigger-2', 'Params': {'Name': 'din 2',"
				+ " 'Type': 'DIN', 'Channel': 2, 'State': 'HIGH', 'TriggerActions': [{'Type': 'Other', 'Method': 'ExecuteCommandLine',"
				+ " 'Params': {'Name': 'note', 'Command': 'echo fired >> " + fired + "'}}]}}]}";
		// The same file is loaded twice; the single line asserted below shows the reload left only
		// one copy of trigger-2 firing.
		update(home.resolve("trigger.json"), snaps);
		update(home.resolve("trigger.json"), snaps);
		JANOS.setInputStates(1 << 1, 1 << 1);
		awaitTrue("the trigger ran", () -> Files.exists(fired));
		// Leaves time for a second copy of the trigger to append its line before the count is
		// checked.
		Thread.sleep(500);
		assertEquals(List.of("fired"), Files.readAllLines(fired));
	}

	@Test
	void asciiServerRunsStack() throws Exception {
		try (Socket socket = new Socket("localhost", 9510)) {
			// The ASCII server gets a CRLF-ended line here; serialClientRunsStack sends a bare LF.
			socket.getOutputStream().write("stack.execute Close7\r\n".getBytes());
			awaitTrue("output 7 closed", () -> output(7));
		}
	}

	@Test
	void serialClientRunsStack() throws Exception {
		serial.getOutputStream().write("stack.execute Close8\n".getBytes());
		awaitTrue("output 8 closed", () -> output(8));
	}

	@Test
	void startupStatusRequestAndPublishGoOutThroughHub() throws Exception {
		// Mark 0 because SnapMain posts these during startup, before any test runs.
		await(0, json -> 1600 == (int) json.get("type") && "get-status".equals(json.get("Message")));
		Map<String, Object> publish = await(0, json -> 1600 == (int) json.get("type") && "publish".equals(json.get("Message")));
		// The topic carries the SerialNumber 1000042 from the registry.
		assertEquals("jnior/1000042/status/taskerjson", publish.get("Topic"));
		assertEquals("started", publish.get("Payload"));
	}

	@Test
	void unhandledMqttTopicRunsMqttStack() throws Exception {
		// SnapMain has no handler for jnior/in, so it runs the stack named mqtt, which closes
		// output 11.
		post(1600, "{'Message': 'unhandled-topic', 'Topic': 'jnior/in', 'Payload': 'on'}");
		awaitTrue("output 11 closed", () -> output(11));
	}

	// the rules and error paths

	@Test
	void ifBlockRunsFirstTrueBranchElseItsElse() throws Exception {
		// Turns inputs 3 and 4 off (mask 0b1100, states 0): 0 > 0 fails the first condition and
		// both sides of || fail the second, so ElseActions close 9 and 10. ChannelMask 768 covers
		// bits 8 and 9, read here as (states >> 8) & 3 == 3.
		JANOS.setInputStates(0, 0b1100);
		execute("Branch");
		awaitTrue("else: outputs 9 and 10", () -> 3 == (JANOS.getOutputStates() >> 8 & 3));
		// Sets input 4 only, leaving input 3 at 0: din[4].state == 1 makes the second condition
		// true, and StateMask 512 closes output 10 and opens 9 within ChannelMask 768, giving 2.
		JANOS.setInputStates(0b1000, 0b1000);
		execute("Branch");
		awaitTrue("din 4 || !(din 3 == 0): output 10", () -> 2 == (JANOS.getOutputStates() >> 8 & 3));
		// with input 3 on as well both conditions hold, and the first one wins
		JANOS.setInputStates(0b100, 0b100);
		// Input 4 stays on from the step before because mask 0b100 leaves it alone; din 3 = 1
		// passes 1 > 0 && 1 < 2, and StateMask 256 gives 1.
		execute("Branch");
		awaitTrue("din 3: output 9", () -> 1 == (JANOS.getOutputStates() >> 8 & 3));
	}

	@Test
	void moduloConditionRunsItsBranch() throws Exception {
		// Input 3 on gives 1 % 2 == 1, so the IfBlock closes output 18.
		JANOS.setInputStates(0b100, 0b100);
		execute("Odd");
		awaitTrue("din 3 % 2 == 1: output 18", () -> output(18));
	}

	@Test
	void negatedGroupAndModuloChainTakeTheWholeOperands() throws Exception {
		JANOS.setInputStates(0b100, 0b100);
		// With din 3 at 1, !(din[3].state == 0) is true only if the ! covers the whole group; 7 %
		// 4 * 2 groups left to right as 3 * 2 = 6, where 7 % (4 * 2) would give 7 and leave output
		// 22 open.
		execute("Grouped");
		awaitTrue("!(din 3 == 0): output 21", () -> output(21));
		awaitTrue("(7 % 4) * 2 == 6: output 22", () -> output(22));
	}

	@Test
	void ifBlockConditionThatFailedToBuildRunsNoOtherBranch() throws Exception {
		int mark = replies.size();
		execute("IfBroken");
		// The error names the if block whose first condition used the unknown Logical method
		// Bogus.
		await(mark, json -> "error".equals(json.get("Message")) && json.get("Causes").toString().contains("if block"));
		// Checked as soon as the error arrives; the second condition, 1 == 1, would have closed
		// output 20 had it run.
		assertTrue(!output(19) && !output(20), "neither branch ran");
	}

	@Test
	void intervalRunsItsActionsPastOneThatFailedToBuild() throws Exception {
		// No stack is executed: the Every trigger in SNAPS fires each second, and its first
		// action, of unknown Type Bogus, must not stop the CLOSE 23 after it.
		awaitTrue("output 23 closed", () -> output(23));
	}

	@Test
	void scheduleWhoseStatementFailsFiresOnce() throws Exception {
		Path fired = home.resolve("at.txt");
		// Three seconds ahead, in whole seconds, leaves time for the update to load before the
		// schedule is due.
		String at = LocalTime.now().plusSeconds(3).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		// The first statement appends to at.txt; the second names the email profile Nobody, which
		// the registry does not define, so it fails.
		update(home.resolve("at.json"), "{'Snaps': [{'Type': 'Trigger', 'Method': 'ScheduleAt', 'Guid': 'at-1', 'Params': {'Name': 'at', 'TimeOfDay': '" + at + "',"
				+ " 'Statements': [{'Type': 'Other', 'Method': 'ExecuteCommandLine', 'Params': {'Name': 'note', 'Command': 'echo fired >> " + fired + "'}},"
				+ " {'Type': 'Network', 'Method': 'EmailProfileSend', 'Params': {'Name': 'no profile', 'EmailProfile': 'Nobody'}}]}}]}");
		awaitTrue("the schedule fired", () -> Files.exists(fired));
		// Waits past the due time so that any repeat firing would show up as a second line.
		Thread.sleep(2500);
		assertEquals(List.of("fired"), Files.readAllLines(fired));
	}

	@Test
	void emailProfileSendsWithPlaceholderThatHasNoValue() throws Exception {
		List<String> mail = new ArrayList<>();
		// Listens on 9523, the registry's SmtpPort, before executing MailOps so SnapMain's
		// connection has somewhere to go; accept gives up after 10 seconds.
		try (ServerSocket smtp = new ServerSocket(9523)) {
			smtp.setSoTimeout(10000);
			execute("MailOps");
			try (Socket client = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				OutputStream out = client.getOutputStream();
				out.write("220 test\r\n".getBytes());
				// A minimal SMTP server: it greets with 220, answers DATA with 354, QUIT with 221
				// and every other command with 250, and keeps the lines between DATA and the lone
				// '.' as the mail; the loop ends when SnapMain closes the connection.
				boolean data = false;
				for (String line; null != (line = in.readLine());) {
					if (data && !".".equals(line)) {
						mail.add(line);
						continue;
					}
					data = line.startsWith("DATA");
					out.write(((data ? "354 go" : line.startsWith("QUIT") ? "221 bye" : "250 ok") + "\r\n").getBytes());
				}
			}
		}
		// The placeholder {{temp[1].fahrenheit}} has no value, and it comes out as -- in both the
		// subject and the message.
		assertTrue(mail.contains("Subject: Tank -- F") && mail.contains("No probe: --"), mail.toString());
	}

	@Test
	void logWithBareFileNameWritesItsLine() throws Exception {
		// A bare Filename is looked for in the working directory of the test process, resolved
		// here to an absolute path.
		Path log = Path.of("snap-test.log").toAbsolutePath();
		try {
			execute("LogBare");
			awaitTrue("the line was written", () -> 0 < log.toFile().length());
			// Only the end of the line is checked, so whatever SnapMain writes before the comma
			// does not matter.
			assertTrue(Files.readString(log).endsWith(", pump on\r\n"));
		}
		finally {
			// Deleted because it lies outside the temporary directory.
			Files.deleteIfExists(log);
		}
	}

	@Test
	void variableSetInStackBoundsLaterLoop() throws Exception {
		execute("Count");
		// $last is set to 14 before the loop reads it as End; closing 12, 13 and 14 inclusive sets
		// bits 11 to 13, so (states >> 11) & 7 is 7.
		awaitTrue("outputs 12 to 14 closed", () -> 7 == (JANOS.getOutputStates() >> 11 & 7));
	}

	@Test
	void unknownStackNameIsReportedToClient() throws Exception {
		int mark = replies.size();
		execute("NoSuchStack");
		Map<String, Object> error = await(mark, json -> "error".equals(json.get("Message")));
		assertEquals("NoSuchStack not found", error.get("Causes"));
	}

	@Test
	void asciiServerSkipsMalformedLinesAndJoinsSplitOnes() throws Exception {
		try (Socket socket = new Socket("localhost", 9510)) {
			OutputStream out = socket.getOutputStream();
			// hello is not a command, stack.execute has no name, the next line is empty, and
			// stack.exe is left unfinished. Flushing and pausing 100 ms lets that fragment arrive
			// apart from the rest, so the server must join it with cute Close15.
			out.write("hello\nstack.execute\n\nstack.exe".getBytes());
			out.flush();
			Thread.sleep(100);
			out.write("cute Close15\n".getBytes());
			awaitTrue("output 15 closed", () -> output(15));
		}
	}

	@Test
	void brokenSnapFileIsReportedAndKeepsWhatLoaded() throws Exception {
		Path file = home.resolve("broken.json");
		// Marked before update so the error, which may come before or after stacks.update, is
		// still found.
		int mark = replies.size();
		Map<String, Object> update = update(file, "{'Snaps': [{'Type': 'Control', 'Method': 'Function', 'Params': {'Name': 'Partial', 'Actions': []}},"
				+ " {'Type': 'Bogus', 'Method': 'Function', 'Params': {'Name': 'Bad'}}]}");
		// Partial, read before the Bogus entry, is loaded, and Close3 from test.json is still
		// there.
		assertTrue(stackNames(update).containsAll(List.of("Partial", "Close3")), update.toString());
		Map<String, Object> error = await(mark, json -> "error".equals(json.get("Message")));
		assertEquals("error loading " + file, error.get("ErrorMessage"));
		assertTrue(error.get("Causes").toString().startsWith("Unknown Type: Bogus"), error.toString());
	}
}
