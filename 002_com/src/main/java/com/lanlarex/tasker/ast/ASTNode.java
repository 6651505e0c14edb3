/*
 * Each syntax-tree node computes its value through evaluate(), typed per implementation.
 */
package com.lanlarex.tasker.ast;

public interface ASTNode
{
	Object evaluate();
}
