/*
 * Starts the program once for the whole class and drives it only through the message pump. start
 * writes the registry file, opens PUMP, and runs a daemon reader that appends every incoming
 * message to RECEIVED. It then calls init and loads the stacks most tests use. post records how
 * many messages had arrived before it posts, and await scans RECEIVED from that index, so a reply
 * is matched only if it came after the request. Tests share the temp folder, the input and output
 * states and the loaded stacks; the files each test checks have distinct names.
 */
package com.lanlarex.taskerjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lanlarex.janoslib.messagepump.ApplicationSystemMsg;
import com.dallelor.system.JANOS;
import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import java.io.BufferedReader;
import java.io.IOException;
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
import java.util.List;
import java.util.Map;
import java.util.Json;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's jobs on the stand-in, driven as a web page client drives them: system messages
 * posted through the hub, replies read back from it, outputs and files checked on the stand-in.
 * Inputs 5 to 7 and outputs 4 to 8 are the tests' own; the samples /flash may hold react to input 1.
 * Replies are read as maps: java.util.Json stays out of method signatures, since surefire's
 * in-process test discovery cannot load it.
 */
class TaskerJsonMainTest {
	/**
	 * Static, so one folder serves start() and every test; command() runs each shell line from it,
	 * and read() looks there.
	 */
	@TempDir
	static Path home;

	private static final MessagePump PUMP = new MessagePump();
	/**
	 * Shared between the reader thread, which appends, and the test thread, which scans it;
	 * nothing is ever removed, so the indices post returns stay valid.
	 */
	private static final List<SystemMsg> RECEIVED = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// Mail host localhost and port 9423 point mail at the ServerSocket the email test opens,
		// and serial 4242 reappears in the status topic the program publishes. The Ops profile's
		// subject and message carry temp[1] placeholders.
		Files.write(home.resolve("registry.properties"),
				("standin/HubPort = 9422\nstandin/SerialNumber = 4242\nstandin/InputCount = 8\n"
				+ "Email/MailHost = localhost\nEmail/SmtpPort = 9423\nEmail/Ops/ToAddress = ops@example.com\n"
				+ "Email/Ops/Subject = Tank {{temp[1].fahrenheit}} F\nEmail/Ops/Message = No probe: {{temp[1].fahrenheit}}\n").getBytes());
		System.setProperty("standin.home", home.toString());
		PUMP.open();
		// getMessage blocks until a message arrives; as a daemon thread, this loop does not keep
		// the JVM alive after the tests.
		Thread reader = new Thread(() -> {
			while (true)
				RECEIVED.add(PUMP.getMessage());
		});
		reader.setDaemon(true);
		reader.start();

		// load needs the program running, because it posts stack.updated and waits up to 5 s for
		// the stacks.update reply; when start returns, every stack below is loaded.
		new TaskerJsonMain().init();
		// follow-6 reads din[6] and rout[5], unbuilt-if's first condition uses the method
		// NegateExpression, and grouped holds two IfBlocks in one function. mail-ops sends one
		// email by profile and one by address, and input-5 closes output 6 when input 5 goes high.
		load("stacks.json", function("close-5", relay("CloseRelay", 5)),
				function("pulse-8", "{'Type':'RelayControl','Method':'PulseRelay',"
						+ "'Params':{'Channel':8,'State':'high','Duration':500}}"),
				function("command", command("sleep 0.2 && echo ran > command.txt")),
				function("mqtt", command("echo mqtt > mqtt.txt")),
				function("follow-6", "{'Type':'Control','Method':'IfBlock','Params':{"
						+ "'IfConditional0':{'Method':'LogicalExpression',"
						+ "'Params':{'Expression':'din[6].state > 0 && rout[5].state % 2 == 1'}},"
						+ "'IfActions0':[" + relay("CloseRelay", 7) + "],'ElseActions':[" + relay("OpenRelay", 7) + "]}}"),
				function("unbuilt-if", "{'Type':'Control','Method':'IfBlock','Params':{"
						+ "'IfConditional0':{'Method':'NegateExpression','Params':{'Expression':'din[6].state > 0'}},"
						+ "'IfActions0':[" + command("echo zero > branch.txt") + "],"
						+ "'IfConditional1':{'Method':'LogicalExpression','Params':{'Expression':'1 == 1'}},"
						+ "'IfActions1':[" + command("echo one > branch.txt") + "]}}"),
				function("grouped", "{'Type':'Control','Method':'IfBlock','Params':{"
						+ "'IfConditional0':{'Method':'LogicalExpression','Params':{'Expression':'7 % 4 * 2 == 6'}},"
						+ "'IfActions0':[" + command("echo modulo > modulo.txt") + "]}},"
						+ "{'Type':'Control','Method':'IfBlock','Params':{"
						+ "'IfConditional0':{'Method':'LogicalExpression','Params':{'Expression':'!(din[6].state == 0)'}},"
						+ "'IfActions0':[" + command("echo negated > negated.txt") + "]}}"),
				function("mail-ops", "{'Type':'Network','Method':'EmailProfileSend','Params':{'EmailProfile':'Ops'}},"
						+ "{'Type':'Network','Method':'EmailSend','Params':{'ToAddresses':'ops@example.com',"
						+ "'Subject':'Pump {{temp[1].celsius}} C','Message':'Still no probe: {{temp[1].celsius}}'}}"),
				trigger("input-5", 5, relay("CloseRelay", 6)));
	}

	@Test
	void startsAndListsItsStacks() throws Exception {
		// Scans from index 0 because get-status and publish go out during start(), before any test
		// posts.
		await(0, 1600, "get-status");
		Map<String, Object> published = await(0, 1600, "publish");
		assertEquals("jnior/4242/status/taskerjson", published.get("Topic"));
		assertEquals("started", published.get("Payload"));

		// post returns the index from before stacks.get, so only the reply to this request counts.
		List<Object> names = stackNames(await(post("stacks.get"), AssemblyInfo.APP_ID, "stacks.update"));
		assertTrue(names.containsAll(List.of("close-5", "pulse-8", "command", "mqtt", "follow-6")),
				names.toString());
	}

	@Test
	void executeSetsAnOutput() throws Exception {
		// 1 << 4 is output 5's bit, as output() counts channels; with it in the second argument
		// and 0 in the first, output 5 starts off, so the assertion shows that the stack closed
		// it.
		JANOS.setOutputStates(0, 1 << 4);
		execute("close-5");
		assertTrue(output(5));
	}

	@Test
	void executeRunsACommandLine() throws Exception {
		execute("command");
		// execute waits for the stack to finish, so the 0.2 s sleep in the command is over when
		// the file is read.
		assertEquals("ran\n", read("command.txt"));
	}

	@Test
	void updatedStackFileReplacesItsStacks() throws Exception {
		// The second load writes the same file name; executing afterwards shows that the stack
		// from the second file replaced the first.
		load("reload.json", function("reload", command("echo one > reload.txt")));
		Map<String, Object> reply = load("reload.json", function("reload", command("echo two > reload.txt")));
		assertTrue(stackNames(reply).contains("reload"));
		execute("reload");
		assertEquals("two\n", read("reload.txt"));
	}

	@Test
	void inputTriggerRunsItsActions() throws Exception {
		JANOS.setInputStates(1 << 4, 1 << 4);
		// The trigger fires apart from the posted messages, so the output is polled rather than
		// checked once.
		eventually(() -> output(6), "output 6 closed by the input 5 trigger");
	}

	@Test
	void ifBlockChoosesItsBranchByTheExpression() throws Exception {
		// din[6].state > 0 && rout[5].state % 2 == 1: % binds tighter than the comparisons, they than &&
		JANOS.setOutputStates(1 << 4, 1 << 4);
		// With output 5 on and input 6 on, 1 > 0 and 1 % 2 == 1 both hold, so output 7 closes;
		// turning input 6 off makes the left side false, and the else branch opens output 7.
		JANOS.setInputStates(1 << 5, 1 << 5);
		execute("follow-6");
		assertTrue(output(7), "if branch");

		JANOS.setInputStates(0, 1 << 5);
		execute("follow-6");
		assertFalse(output(7), "else branch");

		// a condition that fails to build keeps its place: the next, true one does not run its actions
		execute("unbuilt-if");
		// read returns "" for a missing file, so this passes whether branch.txt is absent or holds
		// another line, as long as the first branch did not write zero.
		assertNotEquals("zero\n", read("branch.txt"), "the actions of the unbuilt condition");
	}

	@Test
	void negatedGroupAndModuloChainTakeTheWholeOperands() throws Exception {
		JANOS.setInputStates(1 << 5, 1 << 5);
		execute("grouped");
		// Left to right, 7 % 4 is 3 and 3 * 2 is 6, so the line is written; grouping it as 7 % (4
		// * 2) would give 7 and write nothing.
		assertEquals("modulo\n", read("modulo.txt"), "(7 % 4) * 2 == 6");
		// With input 6 on, din[6].state == 0 is false, and the ! around the whole group makes it
		// true.
		assertEquals("negated\n", read("negated.txt"), "!(din 6 == 0) with input 6 on");
	}

	@Test
	void emailsGoWithPlaceholdersThatHaveNoValue() throws Exception {
		List<String> mail = new ArrayList<>();
		// Binds 9423, the SMTP port in the registry; accept gives up after 5 s with an exception
		// instead of hanging.
		try (ServerSocket smtp = new ServerSocket(9423)) {
			smtp.setSoTimeout(5000);
			// post does not wait, so the stack can connect while this thread is accepting.
			post("stack.execute", "FunctionName", "mail-ops");
			// Two connections, one for each email action of mail-ops.
			for (int i = 0; i < 2; i++) {
				try (Socket client = smtp.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					OutputStream out = client.getOutputStream();
					out.write("220 test\r\n".getBytes());
					boolean data = false;
					// Reads until the program closes the connection; lines between DATA and a lone
					// '.' are kept as the mail, headers included.
					for (String line; null != (line = in.readLine());) {
						if (data && !".".equals(line)) {
							mail.add(line);
							continue;
						}
						// The '.' line ends the body, because it fails the check above and sets
						// data back to false; every line gets one reply: 354 after DATA, 221 after
						// QUIT and 250 otherwise.
						data = line.startsWith("DATA");
						out.write(((data ? "354 go" : line.startsWith("QUIT") ? "221 bye" : "250 ok") + "\r\n").getBytes());
					}
				}
			}
		}
		// temp[1] gives no value here, so each placeholder comes out as "--" in both the profile's
		// and the inline subject and body.
		assertTrue(mail.containsAll(List.of("Subject: Tank -- F", "No probe: --", "Subject: Pump -- C", "Still no probe: --")), mail.toString());
	}

	@Test
	void timeTriggersGoOnPastEmptyOrFailingActions() throws Exception {
		// an interval runs the action after a disabled one
		load("every.json", "{'Type':'Trigger','Method':'Every','Params':{'Name':'every','Guid':'every','Seconds':3600,'Actions':["
				+ "{'Type':'Other','Method':'ExecuteCommandLine','Disabled':true,'Params':{'Command':'echo off'}},"
				+ command("echo tick > every.txt") + "]}}");
		eventually(() -> read("every.txt").equals("tick\n"), "every.txt written by the interval");

		// a schedule whose second statement fails fires once
		String at = LocalTime.now().plusSeconds(3).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		load("at.json", "{'Type':'Trigger','Method':'ScheduleAt','Params':{'Name':'at','Guid':'at','TimeOfDay':'" + at + "',"
				+ "'Statements':[" + command("echo fired >> at.txt") + ",{'Type':'Network','Method':'EmailProfileSend','Params':{'EmailProfile':'Nobody'}}]}}");
		eventually(() -> !read("at.txt").isEmpty(), "at.txt written by the schedule");
		Thread.sleep(2500);
		// The command appends with >>, so a second firing within the extra 2.5 s would show as a
		// second "fired" line.
		assertEquals("fired\n", read("at.txt"));
	}

	@Test
	void pulseRelayClosesThenReopens() throws Exception {
		// Duration is 500 ms: output 8 must be on as soon as execute returns and back off within
		// the 5 s that eventually allows.
		execute("pulse-8");
		assertTrue(output(8));
		eventually(() -> !output(8), "output 8 back off");
	}

	@Test
	void reloadedTriggerReplacesTheOneWithItsGuid() throws Exception {
		load("trigger.json", trigger("input-7", 7, relay("CloseRelay", 4)));
		// Both triggers share the guid input-7 and the same file; after the reload only the
		// command may run, which the off output 4 confirms.
		load("trigger.json", trigger("input-7", 7, command("echo fired > trigger.txt")));
		JANOS.setInputStates(1 << 6, 1 << 6);
		eventually(() -> read("trigger.txt").equals("fired\n"), "trigger.txt written by the reloaded trigger");
		assertFalse(output(4), "the replaced trigger still fires");
	}

	@Test
	void unhandledMqttTopicRunsTheMqttStack() throws Exception {
		// A raw message of type 1600, the type MqttSystemMessage uses, built by hand; the program
		// answers an unhandled topic by running the stack named mqtt.
		SystemMsg msg = new SystemMsg();
		msg.type = 1600;
		msg.msg = "{'Message':'unhandled-topic','Topic':'jnior/4242/execute','Payload':'go'}"
				.replace('\'', '"').getBytes();
		PUMP.postMessage(msg);
		eventually(() -> read("mqtt.txt").equals("mqtt\n"), "mqtt.txt written by the mqtt stack");
	}

	@Test
	void errorsArePostedBack() throws Exception {
		int seen = post("stack.execute", "FunctionName", "no-such-stack");
		// Looks only at messages after this post, so an error from an earlier test is not matched.
		Map<String, Object> error = await(seen, AssemblyInfo.APP_ID, "error");
		assertEquals("no-such-stack not found", error.get("ErrorMessage"));

		// a file cut short: the error goes out, and the stacks loaded before stay
		Path file = home.resolve("bad.json");
		// A JSON file cut off after its opening bracket.
		Files.write(file, "{\"Snaps\": [".getBytes());
		seen = post("stack.updated", "Filename", file.toString());
		// The stacks.update reply still lists close-5 from start(), so a failed load keeps the
		// stacks loaded before.
		assertTrue(stackNames(await(seen, AssemblyInfo.APP_ID, "stacks.update")).contains("close-5"));
		error = await(seen, AssemblyInfo.APP_ID, "error");
		assertEquals("error loading " + file, error.get("ErrorMessage"));
	}

	/**
	 * The builders write JSON with single quotes, which load, and the MQTT test for its own
	 * message, turn into double quotes; a value that needs a single quote of its own cannot be
	 * written this way.
	 */
	private static String function(String name, String action) {
		return "{'Type':'Control','Method':'Function','Params':{'Name':'" + name + "','Actions':[" + action + "]}}";
	}

	private static String trigger(String guid, int input, String action) {
		return "{'Type':'Trigger','Method':'InternalIoTrigger','Params':{'Name':'" + guid + "','Guid':'" + guid
				+ "','Type':'DIN','Channel':" + input + ",'State':'HIGH','TriggerActions':[" + action + "]}}";
	}

	private static String relay(String method, int channel) {
		return "{'Type':'RelayControl','Method':'" + method + "','Params':{'Channel':" + channel + "}}";
	}

	private static String command(String command) {
		// Each command starts with cd into the temp folder, so relative file names land where
		// read() looks.
		return "{'Type':'Other','Method':'ExecuteCommandLine','Params':{'Command':'cd " + home + " && " + command + "'}}";
	}

	/** Writes the snaps to a file in the temp folder and has the program load it; returns its reply. */
	private static Map<String, Object> load(String filename, String... snaps) throws Exception {
		Path file = home.resolve(filename);
		// Wraps the snaps in a Snaps array and swaps each ' for " before writing.
		Files.write(file, ("{'Snaps': [" + String.join(",", snaps) + "]}").replace('\'', '"').getBytes());
		return await(post("stack.updated", "Filename", file.toString()), AssemblyInfo.APP_ID, "stacks.update");
	}

	/**
	 * Runs the stack and returns when it is done: the program handles one message at a time, so a
	 * stacks.get posted after it is answered only then.
	 */
	private static void execute(String name) throws Exception {
		post("stack.execute", "FunctionName", name);
		await(post("stacks.get"), AssemblyInfo.APP_ID, "stacks.update");
	}

	/** Posts an application message with key, value pairs; returns how many messages came before. */
	private static int post(String message, String... fields) {
		// The size is taken before posting, so a reply that arrives at once still lies at or after
		// the returned index.
		int seen = RECEIVED.size();
		ApplicationSystemMsg msg = new ApplicationSystemMsg(AssemblyInfo.APP_ID, message);
		for (int i = 0; i < fields.length; i += 2)
			msg.put(fields[i], fields[i + 1]);
		PUMP.postMessage(msg.build());
		return seen;
	}

	/** The first message of the type and name among those received from index from on. */
	private static Map<String, Object> await(int from, int type, String message) throws Exception {
		// Polls every 20 ms for up to 5 s and rescans from the given index each time, so the first
		// matching message wins.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			for (SystemMsg msg : RECEIVED.subList(from, RECEIVED.size())) {
				Map<String, Object> json = new Json(new String(msg.msg));
				if (type == msg.type && message.equals(json.get("Message")))
					return json;
			}
		}
		// fail throws, so this return only satisfies the method's return type.
		return fail("no " + message + " message");
	}

	private static List<Object> stackNames(Map<String, Object> json) {
		// StackNames is read as an Object array, which Arrays.asList wraps as a list.
		return Arrays.asList((Object[]) json.get("StackNames"));
	}

	private static void eventually(BooleanSupplier condition, String what) throws Exception {
		// The condition is checked before each 20 ms sleep, and fail ends the wait once 5 s have
		// passed.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
		}
	}

	private static boolean output(int channel) {
		// Channel 5 maps to bit 4, mask 16.
		return 0 != (JANOS.getOutputStates() & 1 << (channel - 1));
	}

	private static String read(String name) {
		try {
			// A file not yet written reads as "", which the eventually conditions test against.
			return Files.readString(home.resolve(name));
		} catch (IOException ex) {
			return "";
		}
	}
}
