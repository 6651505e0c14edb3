/*
 * Common contract of tree nodes: evaluate computes the node's value, and implementations narrow
 * the return type.
 */
package com.lanlarex.snap.ast;

public interface ASTNode
{
	public Object evaluate();
}
