/*
 * Runs four sample scripts, twice over, each through a new ExpressionEngine. Each run times parse
 * and execute separately in milliseconds and prints both times and their sum. An exception is
 * printed and the run moves on to the next script. A script file named on the command line runs
 * alone instead.
 */
package com.lanlarex.scripting;

import com.lanlarex.tasker.tasks.Scope;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ScriptTest {
	public static void main(String[] args) throws Exception{
		if(0 < args.length){
			testScript(new String(Files.readAllBytes(Paths.get(args[0]))));
			return;
		}
		for(int i=0; i<2; i++){
			testScript(	"print(\"The current time is: \" + date.format(\"HH:mm:ss.fff\"));");

			// A run of byte tokens becomes one byte array, which arrayutils.getint then reads at
			// index 7.
			testScript(	"recv_buffer = \\x23\\x96\\x81\\x01\\x06\\x00\\x01\\x50\\x46\\x00\\x00\\xD8;\r\n" +
					"lamp_seconds = arrayutils.getint(recv_buffer, 7, true);\r\n" +
					"print(\"Lamp usage time is: \" + lamp_seconds);");

			testScript(	"module_index = 1;\r\n" +
					"print(\"iin[\" + module_index + \"]: \" + iin[module_index].desc + \": \" + iin[module_index].scaled + iin[module_index].units);\r\n" +
					"module_index = 2;\r\n" +
					"print(\"iin[\" + module_index + \"]: \" + iin[module_index].desc + \": \" + iin[module_index].scaled + iin[module_index].units);\r\n");

			testScript(	"input_channel = 2;\r\n" +
					"usage_meter = din[2].usagemeter;\r\n" +
					"millis_in_hour = 3600000;\r\n" +
					"percentage = usage_meter / millis_in_hour * 100;\r\n" +
					"percentage_string = string.formatdecimal(percentage, \"0.000\");\r\n" +
					"print(\"the usage time for input \" + input_channel + \" is: \" + usage_meter);\r\n" +
					"print(\"that is \" + percentage_string + \"% of an hour\");");
		}
	}
	
	private static void testScript(String script){
		try{
			System.out.println("\r\nscript:\r\n" + script);
			
			// A new engine for every script, so no tokens or parsed tree carry over from the
			// previous script.
			ExpressionEngine expressionEngine = new ExpressionEngine();
			
			long startParse = System.currentTimeMillis();
			expressionEngine.parse(script);
			long elapsedParse = System.currentTimeMillis() - startParse;
			System.out.println(String.format("  elapsed parse %d", elapsedParse));
			
			long startExecute = System.currentTimeMillis();
			// Each script executes against its own new Scope.
			expressionEngine.execute(new Scope());
			long elapsedExecute = System.currentTimeMillis() - startExecute;
			System.out.println(String.format("  elapsed execute %d", elapsedExecute));
			
			long elapsedTotal = elapsedParse + elapsedExecute;
			
			System.out.println(String.format("  total elapsed %d", elapsedTotal));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
