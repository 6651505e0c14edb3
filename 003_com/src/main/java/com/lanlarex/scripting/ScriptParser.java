package com.lanlarex.scripting;

import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.dallelor.janoslib.lexer.Token;

/**
 * The cursor and statement level of a parser, as the script objects call back into it while they
 * parse their own syntax. ExpressionEngine and ParseEngine both offer it.
 */
public interface ScriptParser {
	Token currentToken();
	Token nextToken();
	Token peekToken();
	boolean isEmpty();
	AbstractNode parseStatement() throws ScriptParserException;
	AbstractNode getObject() throws ScriptParserException;
}
