/*
 * Both operands are executed, left first, before the operator is looked at. Text that reads as a
 * number counts as one, so "3" * 2 gives the Long 6, while "3" + 2 joins to "32". A value that is
 * not a number stops the script with the operator's line.
 */
package com.lanlarex.scripting.nodes;

import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

/**
 * Arithmetic node for '+', '-', '*' and '/'. '+' joins text when either side is a string. Two
 * Integers give an Integer and whole numbers a Long; '/' and any decimal give a Double, so 7 / 2
 * is 3.5.
 */
public class BinaryNode extends AbstractNode {
	private final Token _operator;
	private final AbstractNode _left;
	private final AbstractNode _right;

	public BinaryNode(Token operator, AbstractNode left, AbstractNode right) {
		_operator = operator;
		_left = left;
		_right = right;
	}

	@Override
	public Object execute(Scope scope) {
		Object left = _left.execute(scope);
		Object right = _right.execute(scope);

		if(TokenType.ADDITION == _operator.type && (left instanceof String || right instanceof String)) {
			return String.valueOf(left) + String.valueOf(right);
		}

		Number l = number(left, _operator);
		Number r = number(right, _operator);

		// Division is handled before the kind checks, so two Integers still give a double;
		// dividing by zero gives Infinity or NaN rather than an exception.
		if(TokenType.DIVISION == _operator.type) {
			return l.doubleValue() / r.doubleValue();
		}

		// int arithmetic wraps on overflow, so Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
		if(l instanceof Integer && r instanceof Integer) {
			switch(_operator.type) {
			case TokenType.ADDITION: return l.intValue() + r.intValue();
			case TokenType.SUBTRACTION: return l.intValue() - r.intValue();
			case TokenType.MULTIPLICATION: return l.intValue() * r.intValue();
			}
		}
		else if((l instanceof Integer || l instanceof Long) && (r instanceof Integer || r instanceof Long)) {
			switch(_operator.type) {
			case TokenType.ADDITION: return l.longValue() + r.longValue();
			case TokenType.SUBTRACTION: return l.longValue() - r.longValue();
			case TokenType.MULTIPLICATION: return l.longValue() * r.longValue();
			}
		}
		else {
			switch(_operator.type) {
			case TokenType.ADDITION: return l.doubleValue() + r.doubleValue();
			case TokenType.SUBTRACTION: return l.doubleValue() - r.doubleValue();
			case TokenType.MULTIPLICATION: return l.doubleValue() * r.doubleValue();
			}
		}
		// Reached only for an operator type outside the four handled above.
		throw new RuntimeException(String.format("line %d: unknown operator '%s'", _operator.lineNo, _operator.content));
	}

	@Override
	public String toString() {
		return "(" + _left + " " + _operator.content + " " + _right + ")";
	}
}
