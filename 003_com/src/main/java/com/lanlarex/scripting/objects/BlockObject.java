package com.lanlarex.scripting.objects;

import com.lanlarex.scripting.ScriptParser;
import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

import java.util.ArrayList;

/**
 * The statements of a script, run in order. Its value is the value of the last statement, so the
 * script "a > 5" gives a Boolean.
 */
public class BlockObject extends AbstractObject {
	private final ArrayList<AbstractNode> _statements = new ArrayList<AbstractNode>();

	/**
	 * Parses every statement left in the parser. Each parse starts afresh, as one block is reused
	 * for every script its engine parses.
	 */
	@Override
	public AbstractNode parse(ScriptParser parser) throws ScriptParserException {
		_statements.clear();
		if(parser.isEmpty()) return this;

		parser.nextToken();
		try {
			while(true) {
				AbstractNode statement = parser.parseStatement();
				_statements.add(statement);

				if(statement instanceof PrintObject || statement instanceof AssignmentObject) {
					// parseStatement has stepped past the ';' onto the next statement. With no
					// token left the current one is that ';' or, without it, the statement's own
					// last token; any other token is a last statement of one token.
					Token currentToken = parser.currentToken();
					if(parser.isEmpty() && (currentToken.checkType(TokenType.SEMICOLON)
							|| currentToken == ((AbstractObject)statement)._lastToken)) {
						break;
					}
				}
				else {
					// A bare expression stops on its own last token, before any ';'.
					if(!parser.isEmpty() && parser.peekToken().checkType(TokenType.SEMICOLON)) parser.nextToken();
					if(parser.isEmpty()) break;
					parser.nextToken();
				}
			}
		}
		catch(RuntimeException ex) {
			// The token stream throws when the script ends inside a statement.
			if(!parser.isEmpty()) throw ex;
			Token currentToken = parser.currentToken();
			throw new ScriptParserException(String.format("line %d: script ends after '%s'",
					currentToken.lineNo, currentToken.content), ex);
		}
		return this;
	}

	@Override
	public Object execute(Scope scope) {
		Object result = null;
		for(AbstractNode statement : _statements) {
			result = statement.execute(scope);
		}
		return result;
	}
}
