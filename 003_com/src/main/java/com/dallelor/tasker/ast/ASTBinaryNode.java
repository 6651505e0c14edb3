/*
 * Evaluates one arithmetic operator over two subtrees: both children are evaluated first, then
 * their Number results are added, subtracted, multiplied or divided according to the operator
 * token's type. Two Integer operands keep integer arithmetic for the first three operators, and
 * any other pair works in double. A non-Number operand yields 0. An unmatched operator, or an
 * exception from a child, yields NaN, and an exception also prints its trace and both subtrees.
 */
package com.dallelor.tasker.ast;

import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

public class ASTBinaryNode implements ASTNode {
    private final Token _operator;
    private final ASTNode _left;
    private final ASTNode _right;

    public ASTBinaryNode(Token operator, ASTNode left, ASTNode right) {
        this._operator = operator;
        this._left = left;
        this._right = right;
    }

    @Override
    public Number evaluate() {
        // In debug mode the subtree is printed through toString, which also runs evaluate on any
        // ASTVariableNode child, so that reference is evaluated an extra time.
        if (ASTParser.isDebug())
            System.out.println("ASTBinaryNode: " + this);

        try {
            Object left = this._left.evaluate();
            Object right = this._right.evaluate();

            // Example: true + 1.0 returns 0 here, not NaN, and prints nothing.
            if (!(left instanceof Number) || !(right instanceof Number))
                return 0;

            Number leftNumber = (Number) left;
            Number rightNumber = (Number) right;

            // operator token types are the ASCII codes of the operator characters
            switch (this._operator.type) {
                case TokenType.SUBTRACTION:
                    // The parser turns every numeric literal into a Double, so this integer path
                    // is reached only with Integer values such as scope variables; 7 - 2 with two
                    // Integers gives Integer 5.
                    if (leftNumber instanceof Integer && right instanceof Integer)
                        return leftNumber.intValue() - rightNumber.intValue();
                    else
                        return leftNumber.doubleValue() - rightNumber.doubleValue();
                case TokenType.ADDITION:
                    // Only two Integers stay Integer, and they wrap on overflow as Java int
                    // arithmetic does; a mixed pair such as 2 + 0.5 gives the Double 2.5.
                    if (left instanceof Integer && right instanceof Integer)
                        return leftNumber.intValue() + rightNumber.intValue();
                    else if (left instanceof Double && right instanceof Integer)
                        return leftNumber.doubleValue() + rightNumber.intValue();
                    else if (left instanceof Integer && right instanceof Double)
                        return leftNumber.intValue() + rightNumber.doubleValue();
                    else
                        return leftNumber.doubleValue() + rightNumber.doubleValue();
                case TokenType.MULTIPLICATION:
                    if (left instanceof Integer && right instanceof Integer)
                        return leftNumber.intValue() * rightNumber.intValue();
                    else if (left instanceof Double && right instanceof Integer)
                        return leftNumber.doubleValue() * rightNumber.intValue();
                    else if (left instanceof Integer && right instanceof Double)
                        return leftNumber.intValue() * rightNumber.doubleValue();
                    else
                        return leftNumber.doubleValue() * rightNumber.doubleValue();
                // Division always works in double, so 7 / 2 gives 3.5 even for Integer operands,
                // and dividing by zero gives Infinity or NaN instead of throwing.
                case TokenType.DIVISION:
                    return leftNumber.doubleValue() / rightNumber.doubleValue();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Left: " + this._left);
            System.out.println("Right: " + this._right);
        }

        // Reached after a caught exception or when the operator type matches none of the four
        // cases.
        return Double.NaN;
    }

    @Override
    public String toString() {
        // Renders fully parenthesized infix text, e.g. (a + 2.0), using the operator token's text.
        String retString = "(";

        retString += this._left;
        retString += " " + this._operator.content + " ";
        retString += this._right;
        retString += ")";

        return retString;
    }
}
