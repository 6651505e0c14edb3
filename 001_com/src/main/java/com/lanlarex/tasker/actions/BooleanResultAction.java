package com.lanlarex.tasker.actions;

import java.util.Json;

/**
 * Base for actions that produce a true/false value instead of doing work. Control structures such
 * as While call getResult, and the composite logical actions combine those results.
 */
public abstract class BooleanResultAction extends Action
{

    protected final String _name;

    protected BooleanResultAction(Scope parent, Json json)
    {
        super(parent, json);
        // The display name comes from the "Name" key of this action's own JSON.
        _name = _json.getString("Name");
    }

    /**
     * Gets name of BooleanResultAction
     * @return name
     */
    @Override
    public String getName()
    {
        return _name;
    }

    /**
     * Does nothing. The result is obtained through getResult().
     */
    @Override
    public void execute()
    {
    }
    
    /**
     * Get expression
     * @return expression
     */
    public abstract String getExpression();

    /**
     * Get result
     * @return true or false
     * @throws Throwable exception
     */
    public abstract boolean getResult() throws Throwable;
}
