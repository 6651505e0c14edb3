package com.lanlarex.scripting.objects;

import com.lanlarex.scripting.ScriptParser;
import com.lanlarex.scripting.exceptions.DeviceNotPresentException;
import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.scripting.exceptions.UnexpectedTokenException;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.lanlarex.tasker.identifierobjects.IdentifierObject;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

import java.util.ArrayList;

/**
 * A built-in object, read through the tasker's identifier object of that name:
 * name[channel].field or name.method(arguments), e.g. din[2].usagemeter or date.format("HH:mm").
 * The channel and the arguments are expressions, worked out each time the script runs.
 */
abstract class BuiltinObject extends AbstractObject {
	private final String _identifierName;
	private Token _name;
	private AbstractNode _channel;
	private String _member;
	/**
	 * null for a field, the argument expressions for a method.
	 */
	private ArrayList<AbstractNode> _arguments;

	protected BuiltinObject(String identifierName) {
		_identifierName = identifierName;
	}

	@Override
	public AbstractNode parse(ScriptParser parser) throws ScriptParserException {
		_name = parser.currentToken();

		Token peekToken = parser.peekToken();
		if(null != peekToken && peekToken.checkType(TokenType.LBRACKET)) {
			parser.nextToken();
			parser.nextToken();
			_channel = parser.getObject();

			Token token = parser.nextToken();
			if(!token.checkType(TokenType.RBRACKET)) throw new UnexpectedTokenException("]", token);
			peekToken = parser.peekToken();
		}

		if(null != peekToken && peekToken.checkType(TokenType.PERIOD)) {
			parser.nextToken();
			Token token = parser.nextToken();
			if(!token.checkType(TokenType.IDENTIFIER)) throw new UnexpectedTokenException("field or method name", token);
			_member = token.content;
			peekToken = parser.peekToken();
		}

		// A method may also follow the name at once, as in reg("key"), and then has no name.
		if(null != peekToken && peekToken.checkType(TokenType.LPAREN)) {
			parser.nextToken();
			if(null == _member) _member = "";
			_arguments = new ArrayList<AbstractNode>();

			Token token = parser.nextToken();
			// Arguments are split by ',' and end with ')', which may follow '(' at once.
			while(!token.checkType(TokenType.RPAREN)) {
				_arguments.add(parser.getObject());
				token = parser.nextToken();
				if(token.checkType(TokenType.COMMA)) {
					token = parser.nextToken();
				}
				else if(!token.checkType(TokenType.RPAREN)) {
					throw new UnexpectedTokenException(")", token);
				}
			}
		}
		return this;
	}

	/**
	 * Arguments reach the identifier object as text, as it reads them, but a byte array stays
	 * as it is.
	 */
	@Override
	public Object execute(Scope scope) {
		IdentifierObject identifierObject = IdentifierObject.getIdentifierObject(_identifierName);
		if(null == identifierObject) {
			throw new RuntimeException(String.format("line %d: '%s' is not available", _name.lineNo, _name.content));
		}

		if(null != _channel) {
			identifierObject.setChannel(number(_channel.execute(scope), _name).intValue());
		}

		if(null != _arguments) {
			Object[] parameters = new Object[_arguments.size()];
			for(int i = 0; i < parameters.length; i++) {
				Object value = _arguments.get(i).execute(scope);
				parameters[i] = value instanceof byte[] ? value : String.valueOf(value);
			}
			identifierObject.setMethod(_member, parameters);
		}
		else if(null != _member) {
			identifierObject.setField(_member);
		}

		Object value;
		try {
			value = identifierObject.evaluate();
		}
		catch(DeviceNotPresentException ex) {
			throw ex;
		}
		catch(RuntimeException ex) {
			throw new RuntimeException(String.format("line %d: %s", _name.lineNo, ex.getMessage()), ex);
		}

		if(null == value) {
			throw new DeviceNotPresentException(String.format("line %d: %s gives no value", _name.lineNo, this));
		}
		return value;
	}

	@Override
	public String toString() {
		String string = _name.content;
		if(null != _channel) string += "[" + _channel + "]";
		if(null != _member && !_member.isEmpty()) string += "." + _member;
		if(null != _arguments) string += _arguments.toString().replace('[', '(').replace(']', ')');
		return string;
	}
}
