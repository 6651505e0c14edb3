/*
 * Resolves a text reference into a value: a name, an optional bracketed channel, a dot, then a
 * field name or a method call. evaluate lexes the string, looks the name up through
 * IdentifierObject, sets the channel if one is bracketed, then sets either a field or a method
 * with its raw argument text, and returns that object's own evaluate result. Any exception along
 * the way is printed and becomes a null result instead of being thrown.
 */
package com.lanlarex.tasker.actions.filesystem;

import com.lanlarex.tasker.ast.identifierobjects.IdentifierObject;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.lexer.TokenType;

public class Identifier
{

    /**
     * Kept whole because method arguments are cut straight out of this text rather than rebuilt
     * from tokens.
     */
    private final String _identifierString;

    public Identifier(String identifierString)
    {
        _identifierString = identifierString;
    }

    public Object evaluate()
    {
        System.out.println("Identifier.evaluate(): " + _identifierString);
        // start timestamp, for reporting the evaluation time on failure
        final long before = System.currentTimeMillis();
        try
        {

            final Queue<Token> tokenQueue = new Queue<>();
            Lexer.parse(tokenQueue, _identifierString);

            final TokenStream tokens = new TokenStream(tokenQueue);
            Token currentToken = tokens.getCurrent();

            // the identifier name token has type 0
            if ( TokenType.IDENTIFIER != currentToken.type )
            {
                throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");
            }

            final String identifierNameString = currentToken.content;
            System.out.println("identifierNameString: " + identifierNameString);
            final IdentifierObject identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);

            if (null == identifierObject)
            {
                throw new RuntimeException("unknown identifier object for " + identifierNameString);
            }

            currentToken = tokens.nextToken();
            // Example "name[2].value": after the name, '[' must be followed by a numeric token,
            // here 2, which is parsed and passed to setChannel. Then ']' must follow, and the
            // token after it must be the '.'. Without brackets, the token right after the name
            // must be the '.' itself.
            if ('[' == currentToken.type)
            {
                currentToken = tokens.nextToken();
                // assert that number token (type 3) is found.
                if (TokenType.NUMERIC != currentToken.type)
                {
                    throw new RuntimeException("channel expected.  found " + currentToken + " instead");
                }

                final int channel = Integer.parseInt(currentToken.content);
                identifierObject.setChannel(channel);

                currentToken = tokens.nextToken();
                // assert that right square bracket is found.
                if (']' != currentToken.type)
                {
                    throw new RuntimeException("']' expected.  found " + currentToken + " instead");
                }
                currentToken = tokens.nextToken();
            }


            // make sure that the period delimiter follows the identifier.
            if ('.' != currentToken.type)
            {
                throw new RuntimeException("'.' expected.  found " + currentToken + " instead");
            }
            currentToken = tokens.nextToken();

            // the method/field name is the content of the token
            final String fieldOrMethod = currentToken.content;

            // if nothing follows then this is a field
            if (!tokens.isEmpty())
            {
                currentToken = tokens.nextToken();
                if ('(' == currentToken.type)
                // if parens follow then this is a method call
                {
                    System.out.println("parens: " + currentToken);

                    // The last ')' in the whole string closes the argument list, so nested
                    // parentheses stay in the params text. The column of the '(' token is used as
                    // an index into the same string. Example: "x.f(a(1),2)" yields params
                    // "a(1),2".
                    final int rightParenIndex = _identifierString.lastIndexOf(")");

                    final String params = _identifierString.substring(currentToken.colPos + 1, rightParenIndex);

                    System.out.println("params: " + params);

                    identifierObject.setMethod(fieldOrMethod, params);
                }
            } else
            // currentToken is already the simple method or field name.
            {
                identifierObject.setField(fieldOrMethod);
            }

            return identifierObject.evaluate();
        } catch (Exception ex)
        {
            // Failures are printed with the milliseconds spent since evaluate began, and null is
            // returned. The log action's text replacement writes "--" in place of a null value.
            ex.printStackTrace();
            final long after = System.currentTimeMillis();
            final long elapsed = after - before;
            System.out.println("ASTDeviceIdentifier elapsed2: " + elapsed);
            return null;
        }

    }

    @Override
    public String toString()
    {
        return getClass() + ":" + _identifierString;
    }

}
