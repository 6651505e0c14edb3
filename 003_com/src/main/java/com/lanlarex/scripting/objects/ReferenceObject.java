package com.lanlarex.scripting.objects;

import com.lanlarex.scripting.ScriptParser;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.lanlarex.scripting.nodes.ValueNode;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;

/**
 * A name that is no built-in object: true and false, or a variable of the scope.
 */
public class ReferenceObject extends AbstractObject {
	private Token _name;

	@Override
	public AbstractNode parse(ScriptParser parser) {
		_name = parser.currentToken();
		if(_name.checkContent("true") || _name.checkContent("false")) {
			return new ValueNode(Boolean.valueOf(_name.content));
		}
		return this;
	}

	/**
	 * A name the scope does not hold stops the script.
	 */
	@Override
	public Object execute(Scope scope) {
		if(!scope.contains(_name.content)) {
			throw new RuntimeException(String.format("line %d: unknown variable '%s'", _name.lineNo, _name.content));
		}
		return scope.getVariable(_name.content);
	}

	@Override
	public String toString() {
		return _name.content;
	}
}
