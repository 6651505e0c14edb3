/*
 * Runs a fixed list of sample expressions through ASTParser and prints each parsed form and its
 * result, then the total elapsed milliseconds. The expressions cover arithmetic, boolean logic,
 * comparisons, indexed identifiers, and date and time calls. Each one is parsed and evaluated
 * independently.
 */
package com.dallelor.tasker;

import com.dallelor.tasker.ast.ASTNode;
import com.dallelor.tasker.ast.ASTParser;

public class ExpressionTests
{
    public static void doTests()
    {
    	long start = System.currentTimeMillis();
      	testExpression("Temp[1].fahrenheit - tEmP[1].F");
      	testExpression("-10 + (7.5 - (7.5 - 2.5)) * 10 / 2");
      	testExpression("true");
      	testExpression("false");
      	testExpression("!false");
      	testExpression("true == true");
      	testExpression("false == false");
      	testExpression("true == false");
      	testExpression("true != false");
      	testExpression("3 < 4 && 3 > 4");
      	testExpression("3 == 3");
      	testExpression("3 == 4");
      	testExpression("3 != 3");
      	testExpression("3 != 4");
      	testExpression("Temp[1].fahrenheit > 78");
      	testExpression("din[1].state == 1");
      	testExpression("((din[1].state == 1) && (din[2].state != 1)) || (din[5].state == 1)");
      	// Turns on the parser's debug setting before the last five expressions; this method does
      	// not turn it back off.
      	ASTParser.setDebug(true);
      	testExpression("(din[1].state && din[2].state) || din[5].state");
      	testExpression("date.isDay(tuewedthu)");
      	testExpression("time.after(9:00)");
      	testExpression("time.before(14:55)");
      	testExpression("time.after(9:00) && time.before(17:00)");
      	// The elapsed time includes console printing, not only parsing and evaluation.
      	long elapsed = System.currentTimeMillis() - start;
      	System.out.println("expression tests elapsed: " + elapsed);
      }
    
    // Parses and evaluates a single expression and prints the result
    private static void testExpression(String expressionString)
    {
    	try
    	{
	    	System.out.println("\r\n" + expressionString + " test");
	    	ASTParser expressionParser = new ASTParser(expressionString, null);
	        ASTNode expressionNode = expressionParser.parse();
	    	System.out.println("expressionNode: " + expressionParser.getExpressionString() + " = " + expressionNode.evaluate());
	    	System.out.println("");
    	}
    	catch (Exception ex)
    	{
    		// Catching here lets the remaining expressions still run after one fails.
    		ex.printStackTrace(System.err);
    	}
    }
}
