/*
 * Applies a prefix operator to one subtree. A Boolean result is negated for EXCLAIMATION and
 * passed through for any other operator. A non-Boolean result is returned for '+' and subtracted
 * from 0.0 for '-'. Every other combination gives NaN.
 */
package com.dallelor.tasker.ast;

import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;

public class ASTUnaryNode implements ASTNode {
    private final Token _operator;
    private final ASTNode _right;

    public ASTUnaryNode(Token operator, ASTNode right) {
        this._right = right;
        this._operator = operator;
    }

    @Override
    public Object evaluate() {
        Object object = this._right.evaluate();

        if (object instanceof Boolean) {
            if (this._operator.checkType(TokenType.EXCLAIMATION))
                return !(Boolean) object;
            else
                return object;
        } else {
            switch (this._operator.type) {
                case TokenType.ADDITION:
                    // These casts require a Double; an Integer or any other type throws
                    // ClassCastException, and nothing here catches it.
                    return (Double) object;
                case TokenType.SUBTRACTION:
                    return 0.0 - (Double) object;
            }
        }

        return Double.NaN;
    }

    @Override
    public String toString() {
        return this._operator.content + this._right;
    }
}
