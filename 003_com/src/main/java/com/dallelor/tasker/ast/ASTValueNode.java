package com.dallelor.tasker.ast;

/**
 * Leaf holding a number. Literals from the parser are Double, while the shared ZERO and ONE are
 * Integer.
 */
public class ASTValueNode implements ASTNode {
    private final Number _value;

    public ASTValueNode(Number value) {
        this._value = value;
    }

    public static ASTValueNode ZERO = new ASTValueNode(0);
    public static ASTValueNode ONE = new ASTValueNode(1);

    @Override
    public Number evaluate() {
        return this._value;
    }

    @Override
    public String toString() {
        return String.valueOf(this._value);
    }
}
