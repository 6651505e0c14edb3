/*
 * Checks the script interpreter through parse followed by execute on a Scope. It covers how
 * operators bind and what types results take, hex byte literals, where assignments land, and how
 * runtime and parse errors report their line. Each parse replaces the engine's script, so execute
 * runs only the script parsed last.
 */
package com.lanlarex.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.tasker.tasks.Scope;

import org.junit.jupiter.api.Test;

/**
 * The rules the interpreter rests on: how operators bind, where variables live, and how a run
 * stops on a wrong value.
 */
class ExpressionEngineTest {
	/**
	 * Parse must come before execute, because execute runs whatever script the last parse left in
	 * the engine.
	 */
	private static Object run(String script, Scope scope) throws Exception {
		ExpressionEngine engine = new ExpressionEngine();
		engine.parse(script);
		return engine.execute(scope);
	}

	@Test
	void operatorPrecedence() throws Exception {
		Scope scope = new Scope();
		assertEquals(7, run("1 + 2 * 3", scope));
		assertEquals(4, run("8 - 3 - 1", scope));
		assertEquals(-6, run("-(2) * 3", scope));
		assertEquals(9, run("(1 + 2) * 3", scope));
		// Two whole numbers divide to a fractional result, 3.5, not a truncated 3.
		assertEquals(3.5, run("7 / 2", scope));
		// Evaluation goes left to right: "a" + 1 gives "a1", then + 2 appends "2", so a string on
		// the left turns every later + into concatenation.
		assertEquals("a12", run("\"a\" + 1 + 2", scope));
		// comparisons bind looser than arithmetic, && and || looser still
		assertEquals(true, run("1 + 2 > 2", scope));
		// && binds before ||: 2 > 1 && 1 > 2 is false, then || 3 == 3 makes the whole expression
		// true.
		assertEquals(true, run("2 > 1 && 1 > 2 || 3 == 3", scope));
	}

	@Test
	void hexBytesMakeOneByteArray() throws Exception {
		// Consecutive \x escapes form one byte array assigned to recv_buffer, and
		// arrayutils.getint reads an int from it starting at offset 7.
		assertEquals(18000, run("recv_buffer = \\x23\\x96\\x81\\x01\\x06\\x00\\x01\\x50\\x46\\x00\\x00\\xD8;"
				+ " arrayutils.getint(recv_buffer, 7, true)", new Scope()));
	}

	@Test
	void variablesLiveInTheScopeTheScriptRunsIn() throws Exception {
		Scope task = new Scope();
		task.setVariable("limit", 10);
		// The plain assignment and the set form both write into the scope passed to execute: limit
		// + 1 is 11, then set raises it to 12.
		assertEquals(12, run("count = limit + 1; set count = count + 1; count", task));
		assertEquals(12, task.getVariable("count"));
		assertFalse(new Scope().contains("count"));

		// a reused engine parses each script afresh
		ExpressionEngine engine = new ExpressionEngine();
		engine.parse("a = 1;");
		engine.parse("b = 2;");
		Scope other = new Scope();
		engine.execute(other);
		assertFalse(other.contains("a"));
		assertEquals(2, other.getVariable("b"));
	}

	@Test
	void runtimeErrorsStopTheScriptWithTheirLine() throws Exception {
		Scope scope = new Scope();
		// The first statement has already run when the second fails, so x keeps its value and y is
		// never assigned.
		RuntimeException ex = assertThrows(RuntimeException.class, () -> run("x = 1;\ny = x + z;", scope));
		assertEquals("line 2: unknown variable 'z'", ex.getMessage());
		assertEquals(1, scope.getVariable("x"));
		assertFalse(scope.contains("y"));

		ex = assertThrows(RuntimeException.class, () -> run("x = \"abc\" * 2;", scope));
		assertEquals("line 1: '*' needs a number, found \"abc\"", ex.getMessage());

		// An expression cut short fails while parsing, as a ScriptParserException rather than a
		// RuntimeException from execution.
		ScriptParserException end = assertThrows(ScriptParserException.class, () -> run("x = 1 +", scope));
		assertEquals("line 1: script ends after '+'", end.getMessage());
	}

	@Test
	void hexBytesMayEndTheScript() throws Exception {
		Scope scope = new Scope();
		// A byte literal with no trailing semicolon still ends the script cleanly.
		run("data = \\x07\\x00", scope);
		assertEquals("[7, 0]", java.util.Arrays.toString((byte[]) scope.getVariable("data")));
	}
}
