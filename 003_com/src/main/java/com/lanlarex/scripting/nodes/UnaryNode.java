/*
 * Negates the operand after number() converts it, so the text "5" becomes the Long 5 and gives -5;
 * a non-numeric operand stops the script with the operator's line.
 */
package com.lanlarex.scripting.nodes;

import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;

/**
 * Unary minus. The number keeps its kind, so -(2) is the Integer -2 and -(1.5) the Double -1.5.
 */
public class UnaryNode extends AbstractNode {
	private final Token _operator;
	private final AbstractNode _operand;

	public UnaryNode(Token operator, AbstractNode operand) {
		_operator = operator;
		_operand = operand;
	}

	@Override
	public Object execute(Scope scope) {
		Number value = number(_operand.execute(scope), _operator);
		// int negation wraps, so -Integer.MIN_VALUE is Integer.MIN_VALUE.
		if(value instanceof Integer) return -value.intValue();
		if(value instanceof Long) return -value.longValue();
		return -value.doubleValue();
	}

	@Override
	public String toString() {
		return "-" + _operand;
	}
}
