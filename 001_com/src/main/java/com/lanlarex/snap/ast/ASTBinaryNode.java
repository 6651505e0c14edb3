/*
 * Evaluates one arithmetic operator over two child nodes. evaluate runs the left child and then
 * the right child. It keeps int arithmetic when both results are Integer and otherwise widens each
 * Integer or Double operand to double. Division always goes through double.
 */
package com.lanlarex.snap.ast;

import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

public class ASTBinaryNode implements ASTNode
{
	/**
	 * The type selects the switch case below, and the content is the symbol printed by toString.
	 */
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
		// NaN is what comes back when the operator type has no case, or when an exception is
		// caught below.
		Number result = Double.NaN;
		try
		{
			// get the left value
			Object left = _left.evaluate();
			if (DEBUG.ON) System.out.println("binary node left: " + left + " " + left.getClass());
			
			// get the right value
			Object right = _right.evaluate();
			if (DEBUG.ON) System.out.println("binary node right: " + right + " " + right.getClass());
			
			// for now, expect numbers
			if ( !(left instanceof Number) || !(right instanceof Number) )
			{
				return 0;
			}
	
			// perform the actual operation
			switch (_operator.type)
			{
				case TokenType.ADDITION: // '+'
					// Two Integer operands stay in int arithmetic, so the sum wraps on overflow
					// instead of widening to double.
					if (left instanceof Integer && right instanceof Integer)
					{
						return (Integer)left + (Integer)right;
					}
					// Only Integer and Double are handled; any other Number subtype fails this
					// cast, the exception is caught below, and NaN is returned.
					double l1 = (left instanceof Integer) ? (double)(Integer)left : (Double)left;
					double r1 = (right instanceof Integer) ? (double)(Integer)right : (Double)right;
					result = l1 + r1;
					break;
	
				case TokenType.SUBTRACTION: // '-'
					if (left instanceof Integer && right instanceof Integer)
					{
						return (Integer)left - (Integer)right;
					}
					double l2 = (left instanceof Integer) ? (double)(Integer)left : (Double)left;
					double r2 = (right instanceof Integer) ? (double)(Integer)right : (Double)right;
					result = l2 - r2;
					break;
	
				case TokenType.MULTIPLICATION: // '*'
					if (left instanceof Integer && right instanceof Integer)
					{
						return (Integer)left * (Integer)right;
					}
					double l3 = (left instanceof Integer) ? (double)(Integer)left : (Double)left;
					double r3 = (right instanceof Integer) ? (double)(Integer)right : (Double)right;
					result = l3 * r3;
					break;

				case TokenType.DIVISION: // '/'
					// There is no Integer branch here, so 7 / 2 gives 3.5 and 1 / 0 gives Infinity
					// rather than an ArithmeticException.
					double l4 = (left instanceof Integer) ? (double)(Integer)left : (Double)left;
					double r4 = (right instanceof Integer) ? (double)(Integer)right : (Double)right;
					result = l4 / r4;
					break;

				case TokenType.MODULUS: // '%'
					// Integer % Integer keeps Java's sign-of-dividend rule, so -7 % 3 is -1. An
					// Integer zero divisor throws ArithmeticException, which is caught and leaves
					// NaN.
					if (left instanceof Integer && right instanceof Integer)
					{
						return (Integer)left % (Integer)right;
					}
					// Mixed operands use the double remainder, so 7.5 % 2 gives 1.5.
					double l5 = (left instanceof Integer) ? (double)(Integer)left : (Double)left;
					double r5 = (right instanceof Integer) ? (double)(Integer)right : (Double)right;
					result = l5 % r5;
					break;
			}
			
		}
		catch (Exception ex)
		{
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
		// Renders fully parenthesized infix such as "(a + 3)", recursing through each child's
		// toString.
		String retString = "(";
		retString += _left;
		retString += " " + _operator.content + " ";
		retString += _right;
		retString += ")";
		return retString;
	}
}
