/*
 * A leaf node whose value comes from an IdentifierObject. Loading the class starts
 * ExternalDeviceMap once, before any node can exist.
 */
package com.lanlarex.snap.ast;

import com.lanlarex.janoslib.externalmodules.ExternalDeviceMap;
import com.lanlarex.snap.ast.identifierobjects.IdentifierObject;

public class ASTIdentifierNode implements ASTNode
{
	private final IdentifierObject _identifierObject;

	static
	{
		// make sure the external device map is started
		ExternalDeviceMap.start();
	}
	
	public ASTIdentifierNode(IdentifierObject identifierObject)
	{
		_identifierObject = identifierObject;
	}
	
	@Override
	public Number evaluate()
	{
		// A non-Number result fails this cast with ClassCastException.
		return (Number)_identifierObject.evaluate();
	}
}
