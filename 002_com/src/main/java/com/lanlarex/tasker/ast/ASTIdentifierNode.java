/*
 * Leaf node that evaluates by delegating to an IdentifierObject; the static block starts
 * ExternalDeviceMap once, when the class is first initialised, before any node exists.
 */
package com.lanlarex.tasker.ast;

import com.lanlarex.janoslib.externalmodules.ExternalDeviceMap;
import com.lanlarex.tasker.ast.identifierobjects.IdentifierObject;

public class ASTIdentifierNode implements ASTNode
{
	static
	{
		ExternalDeviceMap.start();
	}

	private final IdentifierObject _identifierObject;

	public ASTIdentifierNode(IdentifierObject identifierObject)
	{
		_identifierObject = identifierObject;
	}

	@Override
	public Number evaluate()
	{
		return (Number)_identifierObject.evaluate();
	}
}
