/*
 * Leaf holding a fixed Boolean, built by the parser for the literals true and false; evaluate
 * returns it unchanged.
 */
package com.dallelor.tasker.ast;

public class ASTBooleanNode implements ASTNode {
    private final Boolean _value;

    public ASTBooleanNode(Boolean value) {
        this._value = value;
    }

    @Override
    public Boolean evaluate() {
        return this._value;
    }

    @Override
    public String toString() {
        return String.valueOf(this._value);
    }
}
