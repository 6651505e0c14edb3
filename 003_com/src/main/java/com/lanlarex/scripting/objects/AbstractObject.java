package com.lanlarex.scripting.objects;

import com.lanlarex.scripting.ScriptParser;
import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.dallelor.janoslib.lexer.Token;

/**
 * A construct that parses its own syntax. parse starts with the parser's current token on the
 * construct's first token, leaves it on its last one and returns the node to run.
 */
public abstract class AbstractObject extends AbstractNode {
	/**
	 * The token parse ended on, kept by the statements (print, assignment) after which the parser
	 * steps over the ';' itself.
	 */
	Token _lastToken;

	public abstract AbstractNode parse(ScriptParser parser) throws ScriptParserException;
}
