/*
 * Contract shared by all tree nodes: evaluate yields the node's value.
 */
package com.dallelor.tasker.ast;

public interface ASTNode {
    public Object evaluate();
}
