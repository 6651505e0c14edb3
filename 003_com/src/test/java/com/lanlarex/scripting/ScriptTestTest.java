/*
 * Checks ScriptTest from both sides. main takes a script file path, runs the script and prints
 * through System.out. A parse error raises UnexpectedTokenException, whose message names the line
 * where the unexpected token was found.
 */
package com.lanlarex.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlarex.scripting.exceptions.UnexpectedTokenException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The two jobs of the script runner: a script file runs and prints, a wrong one is refused with
 * its line.
 */
class ScriptTestTest {
	@Test
	void runsScriptFileGivenOnCommandLine(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("meter.script");
		Files.write(script, ("// variables, arithmetic, a condition and built-in calls\n"
				+ "minutes = 90;\n"
				+ "hours = minutes / 60;\n"
				+ "print(\"hours: \" + string.formatdecimal(hours, \"0.0\"));\n"
				+ "print(\"whole: \" + int(hours));\n"
				+ "print(hours > 1 && minutes < 100);\n").getBytes());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped for a buffer so the printed lines can be read; the finally
		// restores it even when main throws.
		System.setOut(new PrintStream(out, true));
		try {
			ScriptTest.main(new String[] { script.toString() });
		}
		finally {
			System.setOut(stdout);
		}

		// Carriage returns are stripped so the check holds with either line ending; 90 / 60 prints
		// as 1.5, and int truncates it to 1.
		String printed = out.toString().replace("\r", "");
		assertTrue(printed.contains("\nhours: 1.5\nwhole: 1\ntrue\n"), printed);
	}

	@Test
	void syntaxErrorNamesItsLine() {
		UnexpectedTokenException ex = assertThrows(UnexpectedTokenException.class,
				() -> new ExpressionEngine().parse("x = 1;\nprint(x)\nprint(x);"));
		assertEquals("line 3: ';' expected, found 'print'", ex.getMessage());
	}
}
