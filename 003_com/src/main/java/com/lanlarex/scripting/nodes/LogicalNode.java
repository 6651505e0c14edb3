package com.lanlarex.scripting.nodes;

import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

/**
 * Comparison and boolean node: ==, !=, <, >, <=, >=, && and ||. The result is a Boolean.
 */
public class LogicalNode extends AbstractNode {
	private final Token _operator;
	private final AbstractNode _left;
	private final AbstractNode _right;

	public LogicalNode(Token operator, AbstractNode left, AbstractNode right) {
		_operator = operator;
		_left = left;
		_right = right;
	}

	@Override
	public Object execute(Scope scope) {
		Object left = _left.execute(scope);

		switch(_operator.type) {
		// Only as much as decides the result is run: false && ... and true || ... stop here.
		case TokenType.LOGICALAND:
			return truth(left) && truth(_right.execute(scope));
		case TokenType.LOGICALOR:
			return truth(left) || truth(_right.execute(scope));
		}

		Object right = _right.execute(scope);

		switch(_operator.type) {
		case TokenType.DOUBLEEQUALS:
			return same(left, right);
		case TokenType.NOTEQUALS:
			return !same(left, right);
		case TokenType.LESSTHAN:
			return number(left, _operator).doubleValue() < number(right, _operator).doubleValue();
		case TokenType.GREATERTHAN:
			return number(left, _operator).doubleValue() > number(right, _operator).doubleValue();
		case TokenType.LESSTHANEQUALS:
			return number(left, _operator).doubleValue() <= number(right, _operator).doubleValue();
		case TokenType.GREATERTHANEQUALS:
			return number(left, _operator).doubleValue() >= number(right, _operator).doubleValue();
		}
		throw new RuntimeException(String.format("line %d: unknown operator '%s'", _operator.lineNo, _operator.content));
	}

	/**
	 * A number against a number (or numeric text) compares by value, so 2 == 2.0; anything else
	 * compares by equals.
	 */
	private static boolean same(Object left, Object right) {
		if(left instanceof Number || right instanceof Number) {
			Number l = toNumber(left);
			Number r = toNumber(right);
			if(null != l && null != r) return l.doubleValue() == r.doubleValue();
		}
		return null == left ? null == right : left.equals(right);
	}

	/**
	 * A Boolean is itself, and a number is true only when it is 1, as an input state is.
	 */
	private boolean truth(Object value) {
		if(value instanceof Boolean) return (Boolean)value;
		return 1.0 == number(value, _operator).doubleValue();
	}

	@Override
	public String toString() {
		return "(" + _left + " " + _operator.content + " " + _right + ")";
	}
}
