/*
 * Evaluates comparison and logical operators over two subtrees and yields a Boolean. Both children
 * are evaluated before the operator is examined, so && and || do not short-circuit. Equality and
 * inequality compare two Booleans by value and anything else as doubles. && and || count a Number
 * as true only when it equals 1.0, and the ordering operators compare doubles. An operator type
 * without a case yields false.
 */
package com.dallelor.tasker.ast;

import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

public class ASTLogicalNode implements ASTNode {
    private final Token _operator;
    private final ASTNode _left;
    private final ASTNode _right;

    public ASTLogicalNode(Token operator, ASTNode left, ASTNode right) {
        this._operator = operator;
        this._left = left;
        this._right = right;
    }

    @Override
    public Boolean evaluate() {
        if (ASTParser.isDebug())
            System.out.println("ASTLogicalNode: " + this);

        Object left = this._left.evaluate();
        Object right = this._right.evaluate();

        if (ASTParser.isDebug())
            System.out.println("opertator: " + this._operator);
        if (ASTParser.isDebug())
            System.out.println("left: " + left + " " + left.getClass().getName());
        if (ASTParser.isDebug())
            System.out.println("right: " + right + " " + right.getClass().getName());

        switch (this._operator.type) {
            case TokenType.DOUBLEEQUALS:
                // A mixed pair such as true == 1.0 takes the numeric branch, where casting the
                // Boolean to Number throws ClassCastException; nothing here catches it, so it
                // reaches the caller.
                if (left instanceof Boolean && right instanceof Boolean)
                    return ((Boolean) left).equals(right);
                else
                    return ((Number) left).doubleValue() == ((Number) right).doubleValue();
            case TokenType.NOTEQUALS:
                if (left instanceof Boolean && right instanceof Boolean)
                    return !((Boolean) left).equals(right);
                else
                    return ((Number) left).doubleValue() != ((Number) right).doubleValue();
            case TokenType.LOGICALAND:
                boolean leftBool = false;
                // Numeric truth is strict: 1.0 counts as true, while 0, 2 or -1 all count as
                // false.
                if (left instanceof Boolean)
                    leftBool = (Boolean) left;
                else
                    leftBool = (1.0 == ((Number) left).doubleValue());
                boolean rightBool = false;
                if (right instanceof Boolean)
                    rightBool = (Boolean) right;
                else
                    rightBool = 1.0 == ((Number) right).doubleValue();
                return leftBool && rightBool;
            case TokenType.LOGICALOR:
                // The locals declared in the && case are reused here because all cases of a switch
                // share one scope; each is reset before use.
                leftBool = false;
                if (left instanceof Boolean)
                    leftBool = (Boolean) left;
                else
                    leftBool = 1.0 == ((Number) left).doubleValue();
                rightBool = false;
                if (right instanceof Boolean)
                    rightBool = (Boolean) right;
                else
                    rightBool = 1.0 == ((Number) right).doubleValue();
                return leftBool || rightBool;
            case TokenType.GREATERTHAN:
                // The ordering operators accept only Numbers; a Boolean operand makes the cast
                // throw.
                return ((Number) left).doubleValue() > ((Number) right).doubleValue();
            case TokenType.LESSTHAN:
                return ((Number) left).doubleValue() < ((Number) right).doubleValue();
            case TokenType.GREATERTHANEQUALS:
                return ((Number) left).doubleValue() >= ((Number) right).doubleValue();
            case TokenType.LESSTHANEQUALS:
                return ((Number) left).doubleValue() <= ((Number) right).doubleValue();
        }

        // Reached for any operator type not listed above, for example an arithmetic one.
        return false;
    }

    @Override
    public String toString() {
        // Same parenthesized infix rendering as the arithmetic node.
        String retString = "(";

        retString += this._left;
        retString += " " + this._operator.content + " ";
        retString += this._right;
        retString += ")";

        return retString;
    }
}
