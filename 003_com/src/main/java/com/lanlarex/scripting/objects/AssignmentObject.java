/*
 * Parses and runs an assignment statement. parse expects the parser to stand on the variable name,
 * checks for '=', then hands the tokens after it to parser.getObject for the value expression.
 * execute evaluates that expression each run and writes the result into the scope. _lastToken
 * marks where the value expression ended, so that BlockObject can tell whether the script ends
 * with this statement.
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
 * name = expression: stores the value in the scope under the name. Its value is the value stored.
 */
public class AssignmentObject extends AbstractObject {
	/**
	 * Kept for its content, which is the variable name, and for its line number in error messages.
	 */
	private Token _name;
	private AbstractNode _value;

	@Override
	public AbstractNode parse(ScriptParser parser) throws ScriptParserException {
		_name = parser.currentToken();
		if(!_name.checkType(TokenType.IDENTIFIER)) throw new UnexpectedTokenException("variable name", _name);

		Token token = parser.nextToken();
		if(!token.checkType(TokenType.ASSIGNMENT)) throw new UnexpectedTokenException("=", token);

		parser.nextToken();
		_value = parser.getObject();
		// getObject leaves the parser on the value's own last token, which BlockObject compares
		// with the current token to find the end of a script that has no closing ';'.
		_lastToken = parser.currentToken();
		return this;
	}

	@Override
	public Object execute(Scope scope) {
		Object value = _value.execute(scope);
		if(null == value) {
			throw new RuntimeException(String.format("line %d: no value to set %s to", _name.lineNo, _name.content));
		}
		scope.setVariable(_name.content, value);
		// The value is returned so that an assignment can be a block's last statement and give the
		// block's result.
		return value;
	}

	@Override
	public String toString() {
		return _name.content + " = " + _value;
	}
}
