package com.dallelor.tasker.ast;

/**
 * Leaf holding a value. Literals from the parser are Double, the shared ZERO and ONE are Integer,
 * and a scope variable keeps its own type.
 */
public class ASTValueNode implements ASTNode {
    private final Object _value;

    public ASTValueNode(Object value) {
        this._value = value;
    }

    public static ASTValueNode ZERO = new ASTValueNode(0);
    public static ASTValueNode ONE = new ASTValueNode(1);

    @Override
    public Object evaluate() {
        return this._value;
    }

    @Override
    public String toString() {
        return String.valueOf(this._value);
    }
}
