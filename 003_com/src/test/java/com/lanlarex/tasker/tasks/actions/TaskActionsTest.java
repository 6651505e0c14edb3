/*
 * Loads workspaces built from compact JSON strings, runs one named task through
 * TaskCollection.GLOBAL, then checks what each group of actions left behind. The checks cover
 * output and input states, module data blocks read back by address, global scope variables, files,
 * and what local SMTP, HTTP and TCP peers and a MessagePump receive. The helpers a, task and
 * workspace nest actions inside a task's Function action inside a workspace; they write single
 * quotes, which load turns into double quotes. standIn points standin.home at a temporary folder
 * whose registry and device files name the module addresses. All tests share that folder and the
 * global task collection and scope.
 */
package com.lanlarex.tasker.tasks.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.JANOS;
import com.dallelor.system.MessagePump;
import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.lanlarex.tasker.tasks.Scope;
import com.lanlarex.tasker.tasks.TaskCollection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Json;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tasks loaded from a workspace file and run as on task.execute: each group of actions must reach
 * its result on the stand-in (I/O, module blocks, console, mail, hub messages, peers, files).
 */
class TaskActionsTest {
	/**
	 * Module addresses as 16 hex digits; the registry lists them under Externals/fd, fe and f9,
	 * and block reads them back by these same strings.
	 */
	private static final String FD = "00000000000001fd", FE1 = "00000000000001fe", FE2 = "00000000000002fe";
	private static final String F91 = "00000000000001f9", F92 = "00000000000002f9", F93 = "00000000000003f9";

	@TempDir
	static Path home;

	@BeforeAll
	static void standIn() throws IOException {
		Files.writeString(home.resolve("registry.properties"), String.join("\n", "standin/HubPort = 9722",
				"Email/MailHost = 127.0.0.1", "Email/SmtpPort = 9723", "Email/FromAddress = unit@localhost",
				"Email/Alerts/ToAddress = a@example.com, b@example.com", "Email/Alerts/CcAddress = c@example.com",
				"Email/Alerts/Subject = Level {{n}}", "Email/Alerts/Message = Tank at {{n}} cm",
				"Externals/fd = " + FD, "Externals/fe = " + FE1 + ", " + FE2,
				"Externals/f9 = " + F91 + ", " + F92 + ", " + F93, ""));
		// Each module's data block starts as 24 hex digits, 12 bytes, all zero, so the later block
		// reads begin from a known state.
		String blank = " = 000000000000000000000000\n";
		Files.writeString(home.resolve("devices.properties"), FD + blank + FE1 + blank + FE2 + blank + F91 + blank + F92 + blank + F93 + blank);
		System.setProperty("standin.home", home.toString());
	}

	@Test
	void relayActionsDriveTheOutputs() throws Throwable {
		// Clears the outputs before the task runs, so the exact comparisons below see only what
		// this task set.
		JANOS.setOutputStates(0, 0xFF);
		// ch becomes 3, so SetState with Channel 'ch' closes relay 3; a channel may name a
		// variable.
		run(task("Relays", a("ControlStructure", "SetVariable", "'Variable':'ch','Conditional':'1 + 2'"),
				a("RelayOutputs", "CloseRelay", "'Channel':2"), a("RelayOutputs", "CloseRelay", "'Channel':5"),
				a("RelayOutputs", "OpenRelay", "'Channel':5"), a("RelayOutputs", "SetState", "'Channel':'ch','State':'high'"),
				a("RelayOutputs", "CloseRelay", "'Channel':6"), a("RelayOutputs", "SetState", "'Channel':6,'State':'LOW'"),
				a("RelayOutputs", "PulseRelay", "'Channel':4,'State':'HIGH','Duration':1")));
		// Each relay is bit n - 1, so relays 2, 3 and 4 give 0b1110. Relay 5 was opened again and
		// relay 6 was set LOW; State is accepted in any letter case.
		assertEquals(0b1110, JANOS.getOutputStates(), "relays 2, 3 and 4 (pulsing) closed");
		// After its one-second Duration relay 4 opens, which leaves 0b0110.
		waitFor(() -> 0b0110 == JANOS.getOutputStates(), "pulse on relay 4 ends");
	}

	@Test
	void digitalInputActionsSetCounterInversionAndMeter() throws Throwable {
		// Raising input 2 and lowering it 30 ms later gives its usage meter a nonzero reading for
		// ResetUsageMeter to clear.
		JANOS.setInputStates(2, 2);
		Thread.sleep(30);
		JANOS.setInputStates(0, 0xFF);
		assertTrue(JANOS.getUsageMeter(1) > 0);
		run(task("Inputs", a("DigitalInputs", "SetCounter", "'Channel':2,'Value':42"),
				a("DigitalInputs", "SoftInvert", "'Channel':3,'Invert':true"),
				a("DigitalInputs", "ResetUsageMeter", "'Channel':2")));
		// Actions number channels from 1 and JANOS from 0, so Channel 2 is counter index 1.
		assertEquals(42, JANOS.getInputCounter(1));
		// Every input is low, so input 3 reads high only because it is inverted, giving bit 2 =
		// 0b100.
		assertEquals(0b100, JANOS.getInputStates(), "input 3 reads inverted");
		assertEquals(0, JANOS.getUsageMeter(1));
	}

	@Test
	void analogAndDimmerActionsWriteModuleBlocks() throws Throwable {
		// Analog channels go two per module: for 4-20 mA Channel 4, (4 - 1) / 2 = 1 picks the
		// second module and (4 - 1) % 2 = 1 its second output. Dimmer channels 4 and 6 land on
		// module 2, as the messages below state.
		run(task("Modules", a("AnalogControl", "Set10vPercent", "'Channel':1,'Value':100"),
				a("AnalogControl", "Set10vVoltage", "'Channel':2,'Value':2.5"),
				a("AnalogControl", "Set420maPercent", "'Channel':1,'Value':25"),
				a("AnalogControl", "Set420maAmps", "'Channel':4,'Value':12"),
				a("DimmerControl", "SetLEDRGB", "'ModuleIndex':1,'Red':100,'Green':50,'Blue':0"),
				a("DimmerControl", "SetLEDChannel", "'Channel':6,'Percent':100"),
				a("DimmerControl", "FadeLEDChannel", "'Channel':4,'Percent':50,'Duration':2"),
				a("DimmerControl", "FadeLEDRGB", "'ModuleIndex':3,'Red':0,'Green':100,'Blue':50,'Duration':0.5")));
		// Each check compares the whole 12-byte block as lowercase hex, so a stray write anywhere
		// in a block also fails.
		assertEquals("ffff3fff0000000000000000", block(FD), "10 V outputs 1 and 2");
		assertEquals("3ffc00000000000000000000", block(FE1), "4-20 mA module 1 output 1");
		assertEquals("00007ff80000000000000000", block(FE2), "4-20 mA module 2 output 2");
		assertEquals("ffff7fff0000000000000000", block(F91), "dimmer 1 set to RGB");
		assertEquals("7fff0000ffff07d000000000", block(F92), "dimmer 2: channel 4 fading, channel 6 set");
		assertEquals("0000ffff7fff01f401f401f4", block(F93), "dimmer 3 fading to RGB");
	}

	@Test
	void flowControlAndVariables() throws Throwable {
		// Variables named with $$ are read back from Scope.getGlobal() after the run.
		String helper = task("Helper", a("ControlStructure", "SetVariable", "'Variable':'$$helper','Conditional':'7'"));
		// Trace of n: the ForLoop from 4 down to 1 adds 4 + 3 + 2 + 1 = 10, the WhileLoop raises
		// it to 12, and the script makes it 13. Then $$then is 26, the n > 13 test takes its else
		// branch and sets $$else to 13, and the n > 100 IfBlock does not run.
		String flow = task("Flow", a("Other", "Comment", "'Text':'counts to 13'"),
				a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'0'"),
				a("ControlStructure", "ForLoop", "'Variable':'i','From':4,'To':1,'Actions':["
						+ a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'n + i'") + "]"),
				a("ControlStructure", "WhileLoop", "'Conditional':'n < 12','Actions':["
						+ a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'n + 1'") + "]"),
				a("Other", "ExecScript", "'Script':'n = n + 1;'"),
				a("ControlStructure", "IfElseBlock", "'Conditional':'n == 13','Actions':["
						+ a("ControlStructure", "SetVariable", "'Variable':'$$then','Conditional':'n * 2'") + "],'ElseActions':["
						+ a("ControlStructure", "SetVariable", "'Variable':'$$then','Conditional':'0'") + "]"),
				a("ControlStructure", "IfElseBlock", "'Conditional':'n > 13','Actions':[],'ElseActions':["
						+ a("ControlStructure", "SetVariable", "'Variable':'$$else','Conditional':'n'") + "]"),
				a("ControlStructure", "IfBlock", "'Conditional':'n > 100','Actions':["
						+ a("ControlStructure", "SetVariable", "'Variable':'$$else','Conditional':'0'") + "]"),
				a("ControlStructure", "SetVariable", "'Variable':'$pause','Conditional':'0.3'"),
				a("Timing", "Sleep", "'Duration':'$pause'"), a("Other", "ExecTask", "'TaskName':'Helper'"));
		// Sleep takes its Duration from $pause, which is 0.3, so the run lasts at least 300 ms.
		long start = System.currentTimeMillis();
		run(workspace(helper + "," + flow, ""), "Flow");
		assertTrue(System.currentTimeMillis() - start >= 300, "slept 0.3 s");
		Scope global = Scope.getGlobal();
		assertEquals(26, global.getVariable("$$then"));
		assertEquals(13, global.getVariable("$$else"));
		assertEquals(7, global.getVariable("$$helper"));
	}

	@Test
	void cancelTaskStopsARunningTask() throws Throwable {
		// Long sleeps for 30 s, and Stop cancels it by name from another thread.
		load(workspace(task("Long", a("Timing", "Sleep", "'Duration':30")) + ","
				+ task("Stop", a("Other", "CancelTask", "'TaskName':'Long'")), ""));
		Thread runner = new Thread(() -> {
			try {
				TaskCollection.GLOBAL.getByTaskName("Long").execute();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		});
		runner.setDaemon(true);
		runner.start();
		// Stop runs only once Long is inside its sleep, seen as the runner thread being in
		// TIMED_WAITING.
		waitFor(() -> Thread.State.TIMED_WAITING == runner.getState(), "long task sleeps");
		TaskCollection.GLOBAL.getByTaskName("Stop").execute();
		// Waits at most 5 s, far less than the 30 s sleep, so a thread that has ended shows the
		// cancel cut the sleep short.
		runner.join(5000);
		assertTrue(!runner.isAlive(), "cancelled task ended");
	}

	@Test
	void commandLineAndRebootGoToTheConsole() throws Throwable {
		Path out = home.resolve("cmd.txt");
		// CommandLine runs the command together with its redirect, so out holds "ran". Reboot is
		// seen only as the last line of console.log, ending in reboot -f.
		run(task("Console", a("Other", "CommandLine", "'Command':'echo ran > " + out + "'"), a("Other", "Reboot", "")));
		assertEquals("ran\n", Files.readString(out));
		String console = Files.readString(home.resolve("console.log"));
		assertTrue(console.contains(" echo ran > " + out + "\n") && console.endsWith(" reboot -f\n"), console);
	}

	@Test
	void emailActionsSendThroughSmtp() throws Throwable {
		BlockingQueue<String> mails = new LinkedBlockingQueue<>();
		// A minimal SMTP server on 9723, the registry's SmtpPort. It answers HELO, MAIL, RCPT,
		// DATA and QUIT, records RCPT lines and message lines, and queues one text per mail when a
		// lone "." arrives.
		try (ServerSocket smtp = peer(9723, (in, out) -> {
			out.print("220 test\r\n");
			out.flush();
			StringBuilder mail = new StringBuilder();
			for (String line; null != (line = in.readLine());) {
				// A line that matches no command gets no reply; inside DATA such lines are the
				// mail text and are appended.
				String reply = "250 ok";
				if (line.startsWith("RCPT"))
					mail.append(line).append('\n');
				else if (line.startsWith("DATA"))
					reply = "354 go";
				else if (line.startsWith("QUIT"))
					reply = "221 bye";
				else if (!line.startsWith("HELO") && !line.startsWith("MAIL"))
					reply = null;
				// The line "." ends the message: the recorded text is queued and acknowledged.
				if (".".equals(line)) {
					mails.add(mail.toString());
					reply = "250 ok";
				} else if (null == reply)
					mail.append(line).append('\n');
				if (null != reply) {
					out.print(reply + "\r\n");
					out.flush();
				}
			}
		})) {
			// Subject and Body fill {{n}} with 120. The escaped \r\n in the Body reaches the
			// server as a line break, and the spaces around the recipient are trimmed.
			run(task("Mail", a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'120'"),
					a("Network", "EmailSend", "'ToRecipient':' ops@example.com ','Subject':'Pump {{n}}','Body':'Line 1\\\\r\\\\nat {{n}}'"),
					a("Network", "EmailProfileSend", "'ProfileName':'Alerts'")));
			String mail = mails.poll(10, TimeUnit.SECONDS);
			assertNotNull(mail, "EmailSend mail");
			assertTrue(mail.startsWith("RCPT TO:<ops@example.com>\n") && mail.contains("Subject: Pump 120\n")
					&& mail.endsWith("Line 1\nat 120\n"), mail);
			mail = mails.poll(10, TimeUnit.SECONDS);
			assertNotNull(mail, "EmailProfileSend mail");
			// The Alerts profile takes its To and Cc lists, Subject and Message from the
			// registry's Email/Alerts entries, each with {{n}} filled in.
			assertTrue(mail.startsWith("RCPT TO:<a@example.com>\nRCPT TO:<b@example.com>\nRCPT TO:<c@example.com>\n")
					&& mail.contains("Subject: Level 120\n") && mail.endsWith("Tank at 120 cm\n"), mail);
		}
	}

	@Test
	void networkActionsReachHubAndPeers() throws Throwable {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// This pump receives what actions post to the hub; each message is queued as its toString,
		// which starts with the type in parentheses.
		MessagePump pump = new MessagePump();
		pump.open();
		Thread reader = new Thread(() -> {
			while (true)
				received.add(pump.getMessage().toString());
		});
		reader.setDaemon(true);
		reader.start();
		// The HTTP peer on 9724 reads the request line and headers, then exactly Content-Length
		// body characters, and queues the request line and body joined by a space.
		try (ServerSocket http = peer(9724, (in, out) -> {
			int length = 0;
			String request = in.readLine();
			for (String line; !(line = in.readLine()).isEmpty();)
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			char[] body = new char[length];
			for (int read = 0; read < length;)
				read += in.read(body, read, length - read);
			received.add(request + " " + new String(body));
			out.print("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok");
			out.flush();
		}); ServerSocket tcp = peer(9725, (in, out) -> {
			received.add("tcp " + in.readLine());
			out.print("pong\n");
			out.flush();
			in.readLine();
		})) {
			// The SNMP device's GUID is SNMP-1 while SNMPTrap names snmp-1, so the device lookup
			// must ignore letter case. The Ethernet device is named $$peer.
			String devices = "{'Type':'SNMPDevice','Name':'Agent','GUID':'SNMP-1','Params':{'IpAddress':'127.0.0.1','Port':9726,'CommunityName':'public'}},"
					+ "{'Type':'EthernetDevice','Name':'$$peer','GUID':'eth-1','Params':{'IpAddress':'127.0.0.1','Port':9725}}";
			run(workspace(task("Net", a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'5'"),
					a("Network", "SNMPTrap", "'DeviceGUID':'snmp-1','OID':'1.3.6.1.4.1.9.1','Message':'level {{n}}'"),
					a("Network", "SNMPSet", "'DeviceGUID':'SNMP-1','OID':'1.3.6.1.2.1.1.5.0','Message':'n{{n}}','Type':'integer'"),
					a("Network", "HTTPPost", "'Url':'http://127.0.0.1:9724/in','Data':'v={{n}}'"),
					a("Other", "UserAlert", "'Message':' Check {{n}} '"),
					a("Network", "TcpSend", "'DeviceGUID':'eth-1','Message':'ping {{n}}\\\\n'"),
					a("Timing", "Sleep", "'Duration':0.3"), a("Network", "TcpRecv", "'DeviceGUID':'eth-1'"),
					a("Network", "TcpClose", "'DeviceGUID':'eth-1'")), devices), "Net");
			// expect allows these to arrive in any order. The trap carries community-name and type
			// string; the set carries no community and keeps its given Type, integer.
			expect(received, "(3001) {\"host\":\"127.0.0.1\",\"port\":9726,\"oid\":\"1.3.6.1.4.1.9.1\",\"community-name\":\"public\",\"value\":\"level 5\",\"type\":\"string\"}");
			expect(received, "(3002) {\"host\":\"127.0.0.1\",\"port\":9726,\"oid\":\"1.3.6.1.2.1.1.5.0\",\"value\":\"n5\",\"type\":\"integer\"}");
			expect(received, "POST /in HTTP/1.1 v=5");
			// UserAlert trims the spaces around its message before posting it.
			expect(received, "(2010) {\"Message\":\"user.alert\",\"UserAlertMessage\":\"Check 5\"}");
			expect(received, "tcp ping 5");
			// TcpRecv stores the peer's reply as bytes in a global variable named after the device
			// plus _buffer.
			assertEquals("pong\n", new String((byte[]) Scope.getGlobal().getVariable("$$peer_buffer")));
		}
	}

	@Test
	void fileAndLoggerActions() throws Throwable {
		Path src = home.resolve("a.txt"), copy = home.resolve("b.txt"), moved = home.resolve("c.txt"), log = home.resolve("entries.log");
		Files.writeString(src, "old\n");
		// The logger writes Header first, then one row per entry: the timestamp in TimestampFormat
		// yyyy, a comma and a space, then Schema with {{n}} filled. Rows end in \r\n.
		String loggers = "{'Enabled':true,'Name':'Levels','Params':{'FileName':'" + home.resolve("levels.csv")
				+ "','Header':'time, level','Schema':'{{n}}','LogNullOnBoot':false,'TimestampFormat':'yyyy'}}";
		// Order matters: src is prepended to before it is copied, the copy is moved to c.txt, and
		// src is deleted, so c.txt alone remains with the new line first.
		run(workspace(task("Files", a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'9'"),
				a("Other", "FilePrepend", "'Filename':'" + src + "','Text':'new {{n}}\\\\n'"),
				a("Other", "FileCopy", "'SourceFilename':'" + src + "','DestinationFilename':'" + copy + "'"),
				a("Other", "FileMove", "'SourceFilename':'" + copy + "','DestinationFilename':'" + moved + "'"),
				a("Other", "FileDelete", "'Filename':'" + src + "'"),
				a("Logger", "LogEntry", "'FileName':'" + log + "','Text':'level {{n}}'"),
				a("Logger", "LogProfile", "'ProfileName':'Levels'")), "", loggers), "Files");
		assertTrue(!Files.exists(src) && !Files.exists(copy));
		assertEquals("new 9\nold\n", Files.readString(moved));
		assertEquals("level 9\n", Files.readString(log));
		assertEquals("time, level\r\n" + java.time.Year.now() + ", 9\r\n", Files.readString(home.resolve("levels.csv")));
	}

	@Test
	void unknownTypeOrMethodIsRefusedByItsFactory() {
		// An unknown Type is refused before any method lookup, and each known category refuses an
		// unknown method with its own wording.
		assertRefused("{'Type':'Bogus','Method':'CloseRelay'}", "Unknown Type: Bogus in ");
		String[][] categories = { { "RelayOutputs", "Relay Output" }, { "ControlStructure", "control structure" },
				{ "DigitalInputs", "Digital Input" }, { "AnalogControl", "Analog Control" }, { "DimmerControl", "Dimmer Control" },
				{ "ControlPanel", "ControlPanel" }, { "Timing", "Timing" }, { "Network", "Network" }, { "Logger", "Logger" },
				{ "Other", "Other" } };
		for (String[] category : categories)
			assertRefused("{'Type':'" + category[0] + "','Method':'Bogus'}", "Unknown " + category[1] + " method: Bogus in ");
	}

	private static void assertRefused(String action, String message) {
		try {
			// The parent task is null; the refusal is expected to come from Type and Method alone.
			ActionFactory.getActionClass(null, new Json(action.replace('\'', '"')));
			fail("accepted " + action);
		} catch (Throwable ex) {
			// fail throws an AssertionError, itself a Throwable, so an accepted action also ends
			// up here and fails, because its message starts with "accepted".
			assertTrue(ex.getMessage().startsWith(message), ex.getMessage());
		}
	}

	interface Peer {
		void serve(BufferedReader in, PrintWriter out) throws IOException;
	}

	/** A local peer on a 97xx port; each connection is served in turn on a daemon thread. */
	private static ServerSocket peer(int port, Peer peer) throws IOException {
		// The socket is bound to loopback with a backlog of 50. Closing the returned socket makes
		// accept throw, which ends the loop.
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				// Each accepted socket is closed once serve returns or throws, and every error is
				// ignored, including the one raised when the server closes.
				try (Socket socket = server.accept()) {
					peer.serve(new BufferedReader(new InputStreamReader(socket.getInputStream())), new PrintWriter(socket.getOutputStream()));
				} catch (Exception ex) {
					// closed
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	private static void expect(BlockingQueue<String> received, String expected) throws InterruptedException {
		// items may come in any order: one not yet expected goes back to the end of the queue
		long end = System.currentTimeMillis() + 10000;
		// Polls against one 10 s deadline. An item that does not match goes back to the tail, and
		// the 5 ms sleep keeps the loop from spinning over items it keeps putting back.
		for (String item; null != (item = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)); Thread.sleep(5)) {
			if (item.equals(expected))
				return;
			received.add(item);
		}
		fail("not received: " + expected);
	}

	private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		// Checks every 20 ms for up to 5 s; once the deadline passes, the assertion fails with the
		// text in what.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue(System.currentTimeMillis() < end, what);
	}

	private static String block(String address) throws IOException {
		// Parses the hex address, reads that module's data block, and returns it as lowercase hex
		// for comparison.
		return HexUtils.bytesToHex(SensorPort.readDeviceBlock(HexUtils.parseHexAsLong(address))).toLowerCase();
	}

	private static String a(String type, String method, String params) {
		return String.format("{'Type':'%s','Method':'%s','Params':{%s}}", type, method, params);
	}

	private static String task(String name, String... actions) {
		// Every task wraps its actions in a single ControlStructure Function action.
		return String.format("{'Name':'%s','Enabled':true,'Action':%s}", name, a("ControlStructure", "Function", "'Actions':[" + String.join(",", actions) + "]"));
	}

	private static String workspace(String tasks, String devices, String... loggers) {
		// Signals, triggers and schedules stay empty; only tasks, devices and loggers vary between
		// tests.
		return String.format("{'Version':'1.0','TaskList':[%s],'DeviceList':[%s],'SignalList':[],'TriggerList':[],'ScheduleList':[],'LoggerList':[%s]}",
				tasks, devices, String.join(",", loggers));
	}

	private static void load(String workspace) throws IOException {
		// Each load writes a new file in home, turning every single quote into a double quote, so
		// no value in these strings can hold a single quote.
		Path file = Files.createTempFile(home, "workspace", ".json");
		Files.writeString(file, workspace.replace('\'', '"'));
		new WorkspaceConfigurationFile(file.toFile()).load();
	}

	private static void run(String workspace, String taskName) throws Throwable {
		load(workspace);
		// execute runs the task on the calling thread, and the assertions after a run rely on it
		// having finished.
		TaskCollection.GLOBAL.getByTaskName(taskName).execute();
	}

	private static void run(String task) throws Throwable {
		// The task name is read back from the task's own JSON, so a single task runs in a
		// workspace of its own.
		run(workspace(task, ""), new Json(task.replace('\'', '"')).getString("Name"));
	}

	@Test
	void scriptReadsTenVoltOutputsAndInputs() throws Throwable {
		String before = block(FD);
		// Writes a known block before the task and restores the earlier one in finally, because
		// other tests read the same module.
		SensorPort.writeDeviceBlock(HexUtils.parseHexAsLong(FD), java.util.HexFormat.of().parseHex("000100020003000400050006"));
		try {
			run(task("Ten Volt", a("ControlStructure", "SetVariable", "'Variable':'$$vout','Conditional':'vout[2].raw'"),
					a("ControlStructure", "SetVariable", "'Variable':'$$vin','Conditional':'vin[2].raw'")));
			assertEquals(6, Scope.getGlobal().getVariable("$$vout"), "output 2");
			assertEquals(2, Scope.getGlobal().getVariable("$$vin"), "input 2");
		} finally {
			SensorPort.writeDeviceBlock(HexUtils.parseHexAsLong(FD), java.util.HexFormat.of().parseHex(before));
		}
	}

	@Test
	void logProfileMakesItsFoldersAndKeepsTheNewestFiles() throws Throwable {
		// No file in hours matches the lv_ pattern, so both files there stay; in kept the
		// assertions expect only the older of the two dated files to be removed.
		Path hours = Files.createDirectories(home.resolve("hours")), kept = Files.createDirectories(home.resolve("kept"));
		Path relative = Path.of("levels-in-working-folder.csv");
		Files.createFile(hours.resolve("a_21.csv"));
		Files.createFile(hours.resolve("b_22.csv"));
		Files.createFile(kept.resolve("x_1201.csv"));
		Files.createFile(kept.resolve("y_1202.csv"));
		// the file listed first is the newer one, whatever order the folder lists them in
		String[] listed = kept.toFile().list();
		// The ages are set one and two days back from now, so the log written during the run is
		// always the newest file.
		kept.resolve(listed[0]).toFile().setLastModified(System.currentTimeMillis() - 86400000L);
		kept.resolve(listed[1]).toFile().setLastModified(System.currentTimeMillis() - 2 * 86400000L);
		String profile = "{'Enabled':true,'Name':'%s','Params':{'FileName':'%s','Header':'time, level','Schema':'{{n}}',%s'TimestampFormat':'yyyy'}}";
		try {
			run(workspace(task("Profiles", a("ControlStructure", "SetVariable", "'Variable':'n','Conditional':'9'"),
					a("Logger", "LogProfile", "'ProfileName':'Deep'"), a("Logger", "LogProfile", "'ProfileName':'Relative'"),
					a("Logger", "LogProfile", "'ProfileName':'Hours'"), a("Logger", "LogProfile", "'ProfileName':'Kept'")), "",
					String.format(profile, "Deep", home.resolve("new/deeper/levels.csv"), "'LogNullOnBoot':false,"),
					String.format(profile, "Relative", relative, ""),
					String.format(profile, "Hours", hours.resolve("lv_{{date(HH)}}.csv"), "'LogNullOnBoot':false,'FilesToRetain':1,"),
					String.format(profile, "Kept", kept.resolve("{{n}}_{{date(MMdd)}}.csv"), "'LogNullOnBoot':false,'FilesToRetain':1,")), "Profiles");
			String year = java.time.Year.now().toString();
			// The missing new/deeper folders are created before the Deep profile's first write.
			assertEquals("time, level\r\n" + year + ", 9\r\n", Files.readString(home.resolve("new/deeper/levels.csv")));
			// Relative sets no LogNullOnBoot, and its file begins with a null row before the
			// entry. Its relative FileName resolves in the working folder, which the finally
			// cleans up.
			assertEquals("time, level\r\n" + year + ", null\r\n" + year + ", 9\r\n", Files.readString(relative));
			assertTrue(Files.exists(hours.resolve("a_21.csv")) && Files.exists(hours.resolve("b_22.csv")), "other files kept");
			assertTrue(Files.exists(kept.resolve(listed[0])) && !Files.exists(kept.resolve(listed[1])), "oldest log removed");
		} finally {
			Files.deleteIfExists(relative);
		}
	}
}
