/*
 * Evaluates one arithmetic operator node of an expression tree. Both children are evaluated first,
 * then the operator token's type picks the operation; two Integer operands keep int arithmetic and
 * any mixed pair is widened to double. toString prints the subtree fully parenthesised, such as
 * ((a + 2) * b).
 */
package com.lanlarex.tasker.ast;

import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.lexer.Token;

public class ASTBinaryNode implements ASTNode
{
	private final Token _operator;
	private final ASTNode _left;
	private final ASTNode _right;

	public ASTBinaryNode(Token operator, ASTNode left, ASTNode right)
	{
		_operator = operator;
		_left = left;
		_right = right;
	}

	@Override
	public Number evaluate()
	{
		// NaN is what comes back when an exception is caught or the operator is not one of the
		// five handled.
		Number result = Double.NaN;
		try
		{
			Object left = _left.evaluate();
			if (DEBUG.ON) System.out.println("binary node left: " + left + " " + left.getClass());
			Object right = _right.evaluate();
			if (DEBUG.ON) System.out.println("binary node right: " + right + " " + right.getClass());
			if ((left instanceof Number) && (right instanceof Number))
			{
				switch (_operator.type)
				{
					case '+':
					{
						if ((left instanceof Integer) && (right instanceof Integer))
						{
							// Int arithmetic wraps on overflow rather than promoting to double.
							return ((Integer) left).intValue() + ((Integer) right).intValue();
						}
						else
						{
							double l = left instanceof Integer ? ((Integer) left).intValue() : ((Double) left).doubleValue();
							double r = right instanceof Integer ? ((Integer) right).intValue() : ((Double) right).doubleValue();
							result = l + r;
						}
						break;
					}

					case '-':
					{
						if ((left instanceof Integer) && (right instanceof Integer))
						{
							return ((Integer) left).intValue() - ((Integer) right).intValue();
						}
						else
						{
							double l = left instanceof Integer ? ((Integer) left).intValue() : ((Double) left).doubleValue();
							double r = right instanceof Integer ? ((Integer) right).intValue() : ((Double) right).doubleValue();
							result = l - r;
						}
						break;
					}

					case '*':
					{
						if ((left instanceof Integer) && (right instanceof Integer))
						{
							return ((Integer) left).intValue() * ((Integer) right).intValue();
						}
						else
						{
							double l = left instanceof Integer ? ((Integer) left).intValue() : ((Double) left).doubleValue();
							double r = right instanceof Integer ? ((Integer) right).intValue() : ((Double) right).doubleValue();
							result = l * r;
						}
						break;
					}

					case '/':
					{
						// Division always works in double, so 7 / 2 yields 3.5 and 1 / 0 yields
						// Infinity rather than throwing.
						double l = left instanceof Integer ? ((Integer) left).intValue() : ((Double) left).doubleValue();
						double r = right instanceof Integer ? ((Integer) right).intValue() : ((Double) right).doubleValue();
						result = l / r;
						break;
					}

					case '%':
						if ((left instanceof Integer) && (right instanceof Integer))
						{
							// An integer remainder by zero throws ArithmeticException, which the
							// catch below turns into a NaN result; 7 % 2 gives 1.
							return ((Integer) left).intValue() % ((Integer) right).intValue();
						}
						else
						{
							double l = left instanceof Integer ? ((Integer) left).intValue() : ((Double) left).doubleValue();
							double r = right instanceof Integer ? ((Integer) right).intValue() : ((Double) right).doubleValue();
							result = l % r;
						}
						break;
				}
			}
			else
			{
				// If either side is not a Number, such as a Boolean from a logical node, the
				// result is 0.
				return 0;
			}
		}
		catch (Exception ex)
		{
			// Failures, including ClassCastException from a Number that is neither Integer nor
			// Double, are printed along with both subtrees and evaluation carries on.
			ex.printStackTrace();
			System.out.println("Left: " + _left);
			System.out.println("Right: " + _right);
		}

		if (DEBUG.ON) System.out.println("ASTUnaryNode: " + this + " = " + result);
		return result;
	}

	@Override
	public String toString()
	{
		String retString = "(";
		retString += _left;
		retString += " " + _operator.content + " ";
		retString += _right;
		retString += ")";
		return retString;
	}
}
