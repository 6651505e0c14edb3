/*
 * Evaluates a comparison or logical operator over two child nodes and yields a Boolean. Both
 * children are always evaluated, left first, so nothing short-circuits. Numbers are compared as
 * doubles. For the logical operators a number counts as true when it is not 0.0.
 */
package com.lanlarex.snap.ast;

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
		Boolean result;
		
		// get the left value
		Object left = _left.evaluate();
		if (DEBUG.ON) System.out.println("logical left: " + left + " " + left.getClass());
		
		// get the right value
		Object right = _right.evaluate();
		if (DEBUG.ON) System.out.println("logical right: " + right + " " + right.getClass());
		
		// perform the actual operation
		result = false;
		switch (_operator.type)
		{
			// Two Boolean operands are compared directly, and any other pair is widened to double,
			// so 3 == 3.0 is true. An operand that is neither Integer nor Double, such as a
			// Boolean next to a number, throws ClassCastException out of evaluate.
			case TokenType.NOTEQUALS: result = (left instanceof Boolean && right instanceof Boolean) ? (Boolean)left != (Boolean)right : ((left instanceof Integer) ? (double)(Integer)left : (Double)left) != ((right instanceof Integer) ? (double)(Integer)right : (Double)right); break;
			case TokenType.DOUBLEEQUALS: result = (left instanceof Boolean && right instanceof Boolean) ? (Boolean)left == (Boolean)right : ((left instanceof Integer) ? (double)(Integer)left : (Double)left) == ((right instanceof Integer) ? (double)(Integer)right : (Double)right); break;
			// The ordering comparisons accept only Integer and Double; a NaN operand makes all
			// four of them false.
			case TokenType.GREATERTHANEQUALS: result = ((left instanceof Integer) ? (double)(Integer)left : (Double)left) >= ((right instanceof Integer) ? (double)(Integer)right : (Double)right); break;
			case TokenType.LESSTHANEQUALS: result = ((left instanceof Integer) ? (double)(Integer)left : (Double)left) <= ((right instanceof Integer) ? (double)(Integer)right : (Double)right); break;
			case TokenType.GREATERTHAN: result = ((left instanceof Integer) ? (double)(Integer)left : (Double)left) > ((right instanceof Integer) ? (double)(Integer)right : (Double)right); break;
			case TokenType.LESSTHAN: result = ((left instanceof Integer) ? (double)(Integer)left : (Double)left) < ((right instanceof Integer) ? (double)(Integer)right : (Double)right); break;
			case TokenType.LOGICALOR:
			{
				// Mixed kinds are allowed here: 2 && 0 becomes true && false and gives false. A
				// NaN operand counts as true because 0.0 != NaN.
				boolean l = (left instanceof Boolean) ? (Boolean)left : (0.0 != ((left instanceof Integer) ? (double)(Integer)left : (Double)left));
				boolean r = (right instanceof Boolean) ? (Boolean)right : (0.0 != ((right instanceof Integer) ? (double)(Integer)right : (Double)right));
				result = l || r;
				break;
			}
			case TokenType.LOGICALAND:
			{
				boolean l = (left instanceof Boolean) ? (Boolean)left : (0.0 != ((left instanceof Integer) ? (double)(Integer)left : (Double)left));
				boolean r = (right instanceof Boolean) ? (Boolean)right : (0.0 != ((right instanceof Integer) ? (double)(Integer)right : (Double)right));
				result = l && r;
				break;
			}
			case TokenType.LOGICALXOR:
			{
				boolean l = (left instanceof Boolean) ? (Boolean)left : (0.0 != ((left instanceof Integer) ? (double)(Integer)left : (Double)left));
				boolean r = (right instanceof Boolean) ? (Boolean)right : (0.0 != ((right instanceof Integer) ? (double)(Integer)right : (Double)right));
				// On booleans ^ is exclusive or, so true ^ true is false.
				result = l ^ r;
				break;
			}
		}
		
		if (DEBUG.ON) System.out.println("ASTLogicalNode: " + this + " = " + result);
		
		return result;
	}
	
	@Override
	public String toString()
	{
		// Uses the same parenthesized infix form as the arithmetic node, such as "(a > 3)".
		String retString = "(";
		retString += _left;
		retString += " " + _operator.content + " ";
		retString += _right;
		retString += ")";
		return retString;
	}
}
