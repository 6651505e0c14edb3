/*
 * Parses and runs an int(...) call. parse starts on the "int" token and requires '(' then one
 * expression then ')'. execute converts the expression's value through number, with the name token
 * for error lines, and keeps only its int part, which it returns boxed as an Integer.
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
 * int(expression): the whole part of a number or of numeric text, as an Integer, so int(7 / 2)
 * is 3.
 */
public class IntObject extends AbstractObject {
	private Token _name;
	private AbstractNode _value;

	@Override
	public AbstractNode parse(ScriptParser parser) throws ScriptParserException {
		_name = parser.currentToken();
		Token token = parser.nextToken();
		if(!token.checkType(TokenType.LPAREN)) throw new UnexpectedTokenException("(", token);

		parser.nextToken();
		_value = parser.getObject();

		// getObject stops on the expression's last token, so nextToken is needed to step onto the
		// closing parenthesis.
		token = parser.nextToken();
		if(!token.checkType(TokenType.RPAREN)) throw new UnexpectedTokenException(")", token);
		return this;
	}

	@Override
	public Object execute(Scope scope) {
		return number(_value.execute(scope), _name).intValue();
	}

	@Override
	public String toString() {
		return "int(" + _value + ")";
	}
}
