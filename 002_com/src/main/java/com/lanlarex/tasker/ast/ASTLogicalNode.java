/*
 * Evaluates a boolean or comparison operator node of an expression tree. Both children are always
 * evaluated before the operator is examined, so && and || never skip their right side. Logical
 * operators treat a Boolean as itself and a number as true when non-zero; comparisons widen
 * Integer and Double operands to double. An operator type not listed leaves the result false.
 */
package com.lanlarex.tasker.ast;

import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

public class ASTLogicalNode implements ASTNode
{
	private final Token _operator;
	private final ASTNode _left;
	private final ASTNode _right;

	public ASTLogicalNode(Token operator, ASTNode left, ASTNode right)
	{
		_operator = operator;
		_left = left;
		_right = right;
	}

	@Override
	public Boolean evaluate()
	{
		Object left = _left.evaluate();
		if (DEBUG.ON) System.out.println("logical left: " + left + " " + left.getClass());
		Object right = _right.evaluate();
		if (DEBUG.ON) System.out.println("logical right: " + right + " " + right.getClass());
		boolean result = false;
		switch (_operator.type)
		{
			// For example 3 && 0.0 gives false and 2.5 || false gives true.
			case TokenType.LOGICALAND: // &&
			{
				// NaN counts as true here, since it is not equal to 0.0.
				boolean l = left instanceof Boolean ? ((Boolean)left).booleanValue() : 0.0 != (left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue());
				boolean r = right instanceof Boolean ? ((Boolean)right).booleanValue() : 0.0 != (right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue());
				result = l && r;
				break;
			}
			case TokenType.LOGICALOR: // ||
			{
				boolean l = left instanceof Boolean ? ((Boolean)left).booleanValue() : 0.0 != (left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue());
				boolean r = right instanceof Boolean ? ((Boolean)right).booleanValue() : 0.0 != (right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue());
				result = l || r;
				break;
			}
			// The '^' token is exclusive or here, true when exactly one side is truthy.
			case '^':
			{
				boolean l = left instanceof Boolean ? ((Boolean)left).booleanValue() : 0.0 != (left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue());
				boolean r = right instanceof Boolean ? ((Boolean)right).booleanValue() : 0.0 != (right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue());
				result = l ^ r;
				break;
			}
			case '>':
			{
				// Comparisons require numeric operands; a Boolean here fails the Double cast with
				// ClassCastException, which propagates to the caller.
				double l = left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue();
				double r = right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue();
				result = l > r;
				break;
			}
			case TokenType.GREATERTHANEQUALS: // >=
			{
				double l = left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue();
				double r = right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue();
				result = l >= r;
				break;
			}
			case TokenType.DOUBLEEQUALS: // ==
			{
				if (left instanceof Boolean && right instanceof Boolean)
				{
					result = left == right; // boolean == boolean
				}
				else
				{
					// Mixed Integer and Double compare by value after widening, so 2 == 2.0 is
					// true.
					double l = left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue();
					double r = right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue();
					result = l == r; // double == double
				}
				break;
			}
			case TokenType.NOTEQUALS: // !=
			{
				if (left instanceof Boolean && right instanceof Boolean)
				{
					result = left != right; // boolean != boolean
				}
				else
				{
					// Same widening applies, so 3 != 3.0 is false.
					double l = left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue();
					double r = right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue();
					result = l != r; // double != double
				}
				break;
			}
			case TokenType.LESSTHANEQUALS: // <=
			{
				double l = left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue();
				double r = right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue();
				result = l <= r;
				break;
			}
			case '<':
			{
				double l = left instanceof Integer ? ((Integer)left).intValue() : ((Double)left).doubleValue();
				double r = right instanceof Integer ? ((Integer)right).intValue() : ((Double)right).doubleValue();
				result = l < r;
				break;
			}
		}

		if (DEBUG.ON) System.out.println("ASTLogicalNode: " + this + " = " + result);
		// The primitive result is autoboxed to fit the Boolean return type, which narrows
		// ASTNode's Object.
		return result;
	}

	@Override
	public String toString()
	{
		// Prints the subtree fully parenthesised, with the operator token's text between the
		// operands.
		String retString = "(";
		retString += _left;
		retString += " " + _operator.content + " ";
		retString += _right;
		retString += ")";
		return retString;
	}
}
