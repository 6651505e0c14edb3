/*
 * Parses and runs a print(...) call. parse starts on the "print" token, requires '(' then one
 * expression then ')', and records that ')' as _lastToken for BlockObject's end-of-script check.
 * execute evaluates the expression and prints it with println, which writes "null" for a null
 * value. It then returns the value unchanged, so print can also serve as a block's result.
 */
package com.lanlarex.scripting.objects;

import com.lanlarex.scripting.ScriptParser;
import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.scripting.exceptions.UnexpectedTokenException;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

/**
 * print(expression): writes the value on a line of standard output.
 */
public class PrintObject extends AbstractObject {
	private AbstractNode _value;

	@Override
	public AbstractNode parse(ScriptParser parser) throws ScriptParserException {
		Token token = parser.nextToken();
		if(!token.checkType(TokenType.LPAREN)) throw new UnexpectedTokenException("(", token);

		parser.nextToken();
		_value = parser.getObject();

		token = parser.nextToken();
		if(!token.checkType(TokenType.RPAREN)) throw new UnexpectedTokenException(")", token);
		_lastToken = token;
		return this;
	}

	@Override
	public Object execute(Scope scope) {
		Object value = _value.execute(scope);
		// println uses the value's toString.
		System.out.println(value);
		return value;
	}

	@Override
	public String toString() {
		return "print(" + _value + ")";
	}
}
