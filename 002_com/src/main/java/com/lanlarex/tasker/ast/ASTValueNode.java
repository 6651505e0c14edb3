/*
 * Leaf of the expression tree: evaluate hands back the Number given to the constructor, and
 * toString prints it.
 */
package com.lanlarex.tasker.ast;

public class ASTValueNode
    implements ASTNode
{
    private final Number _value;
    
    public ASTValueNode(Number value)
    {
        _value = value;
    }
    public Number evaluate()
    {
        return _value;
    }

    public String toString()
    {
        return String.valueOf(_value);
    }
}
