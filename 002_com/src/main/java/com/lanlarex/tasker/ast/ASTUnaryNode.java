/*
 * Computes a prefix operator on one child of the expression tree. evaluate runs the child, returns
 * 0.0 for operands the operator cannot take, gives a Double for '-' and '+' and a Boolean for '!',
 * and prints the operand and the result while DEBUG.ON is set.
 */
package com.lanlarex.tasker.ast;

import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.lexer.Token;

public class ASTUnaryNode
    implements ASTNode
{
    private final Token _operator;
    private final ASTNode _right;
    
    public ASTUnaryNode(Token operator,ASTNode right)
    {
        _right = right;
        _operator = operator;
    }
    
    
    public Object evaluate()
    {
        Object right = _right.evaluate();
        
        if( DEBUG.ON )
        {
            System.out.println("unary node right: " + right + " " +right.getClass());
        }
        
        // A non-numeric operand, other than a Boolean under '!', gives 0.0 instead of an error.
        if( !(right instanceof Number) && !('!' == _operator.type && right instanceof Boolean) )
        return new Double(0.0);
        
        // NaN stays the result when the operator's type is none of '-', '+' and '!'.
        Object result = Double.NaN;
        
        switch(_operator.type)
        {
            case '-':
                // An Integer is widened to double first, so negating the Integer 3 gives the
                // Double -3.0 rather than an Integer.
                result = 0.0 - ((right instanceof Integer) ? (double)(Integer)right : (Double)right);
                break;
                
            case '+':
                result = (right instanceof Integer) ? (double)(Integer)right : (Double)right;
                break;
                
            case '!':
                // '!' is true for false, for the Integer 0 and for 0.0, so !0 gives true and !5
                // gives false.
                if( right instanceof Boolean )
                    result = (((Boolean)_right.evaluate()) == false);
                else
                if( right instanceof Integer )
                    result = ((((Integer)_right.evaluate())==0));
                else
                    result = (((Double)_right.evaluate()) == 0.0);
                break;
        }
        
        
        
        if( DEBUG.ON )
        {
            System.out.println("ASTUnaryNode: " + this + " = " + result );
        }
        
        return result;
    }

    public String toString()
    {
        return _operator.content + _right;
    }
    
    
    
}
