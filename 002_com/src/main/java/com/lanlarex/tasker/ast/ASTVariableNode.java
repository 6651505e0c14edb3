/*
 * Turns a text reference such as din[6].state into an expression node. getNode lexes the text,
 * looks up the IdentifierObject named by its first token, and hands it the optional bracketed
 * channel. It then passes either a field name or a method name with its raw parameter text, and
 * wraps the object in an ASTIdentifierNode. When any step throws, getNode falls back to an
 * ASTVariableNode of the whole text, which only ever evaluates to NaN.
 */
package com.lanlarex.tasker.ast;

import com.lanlarex.tasker.ast.identifierobjects.IdentifierObject;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.lexer.TokenType;

import java.util.regex.Pattern;

public class ASTVariableNode
    implements ASTNode
{
    
    /**
     * Matches text of the form name[digits].member, with the digits in group 2 and the member name
     * in group 3.
     */
    protected static final Pattern DEVICE_PATTERN = Pattern.compile("([\\w_])+\\[(\\d+)\\]\\.([\\w_]+)");
    
    protected final String _variableString;
    
    protected ASTVariableNode(String variableString)
    {
        _variableString = variableString;
    }
    
    /**
     * Tokens are read strictly in the order identifier, optional '[' number ']', '.', member,
     * optional '('; any mismatch throws and lands in the catch below. Trace for rout[5].state:
     * identifier rout, channel 5, then '.', then state with no tokens left, so setField("state").
     */
    public static ASTNode getNode(String variableString)
    {
        System.out.println("getNode: " + variableString);
        long start = System.currentTimeMillis();
        
        
        try
        {
        
            Queue tokenQueue = new Queue();
            Lexer.parse(tokenQueue,variableString);
            
            TokenStream tokens = new TokenStream(tokenQueue);
            
            Token currentToken = tokens.getCurrent();
            
            // token type 0 is an identifier
            if( TokenType.IDENTIFIER != currentToken.type )
            {
                throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");
            }
            
            String identifierNameString = currentToken.content;
            
            System.out.println("identifierNameString: " + identifierNameString);
            
            IdentifierObject identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);
            
            if( null == identifierObject )
            {
                throw new RuntimeException("unknown identifier object for " + identifierNameString);
            }
            
            // Without a '[' the identifier keeps whatever channel it already has, and this token
            // must already be the '.'.
            currentToken = tokens.nextToken();
            
            if( '[' == currentToken.type )
            {
                currentToken = tokens.nextToken();
                
                // token type 3 is an integer
                if( TokenType.NUMERIC != currentToken.type )
                {
                    throw new RuntimeException("channel expected.  found " + currentToken + " instead");
                }
                // parseInt throws on a numeric token with a fraction or one too large for an int,
                // which also ends in the fallback node.
                int channel = Integer.parseInt(currentToken.content);
                identifierObject.setChannel(channel);
                
                currentToken = tokens.nextToken();
                
                if( ']' != currentToken.type )
                {
                    throw new RuntimeException("']' expected.  found " + currentToken + " instead");
                }
                
                currentToken = tokens.nextToken();
            }
            
            if( '.' != currentToken.type )
            {
                throw new RuntimeException("'.' expected.  found " + currentToken + " instead");
            }
            
            currentToken = tokens.nextToken();
            
            String fieldOrMethod = currentToken.content;
            
            // With tokens left, only a '(' makes a method call; if another token follows the
            // member name instead, neither setMethod nor setField is called. With no tokens left,
            // the member is a field.
            if( !(tokens.isEmpty()) )
            {
            currentToken = tokens.nextToken();
            if( '(' == currentToken.type )
            {
                System.out.println("parens: " + currentToken);
                // The parameters are not parsed: the raw text from one past the '(' token's colPos
                // to the end of the string is passed as it stands.
                String params = variableString.substring(currentToken.colPos + 1);
                System.out.println("params: " + params);
                identifierObject.setMethod(fieldOrMethod, params);
                
            } // (
            } // !empty
            else
                identifierObject.setField(fieldOrMethod);
            
            return new ASTIdentifierNode(identifierObject);
        }
        catch(Exception ex)
        {
            // Any failure, whether an unknown identifier or bad syntax, is printed with the
            // elapsed time rather than thrown, so getNode always returns a node.
            ex.printStackTrace();
            
            long elapsed = System.currentTimeMillis() - start;
            System.out.println("ASTDeviceIdentifier elapsed2: " + elapsed);
            
            return new ASTVariableNode(variableString);
        }       
        
    }
    
    /**
     * Always returns NaN after printing the text; toString calls it, so printing this node prints
     * that line too.
     */
    public Object evaluate()
    {
        
        try
        {
            System.out.println("evaluate _variableString: " + _variableString);
            
            
            
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return Double.NaN;
        
    }

    public String toString()
    {
        return "{{ " + _variableString + "=" + evaluate() + " }}";
    }
    
}
