package com.lanlarex.scripting.nodes;

import com.lanlarex.tasker.tasks.Scope;

/**
 * A literal: a number, a string, true/false or a byte array.
 */
public class ValueNode extends AbstractNode {
	private final Object _value;

	public ValueNode(Object value) {
		_value = value;
	}

	@Override
	public Object execute(Scope scope) {
		return _value;
	}

	@Override
	public String toString() {
		return describe(_value);
	}
}
