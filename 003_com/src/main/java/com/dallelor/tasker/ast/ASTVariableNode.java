/*
 * Resolves a reference text such as name[ch].member(args) through an identifier object looked up
 * by its leading name. The first evaluate lexes the text and sets a channel, from a number or a
 * scope variable inside the brackets. It then configures the member after the period as a method
 * with text parameters when parentheses follow, and as a field otherwise. Every call then
 * evaluates that object, and any exception is logged and yields NaN. Scope fallbacks use the scope
 * last given to evaluate(Scope), which is null until that method has been called.
 */
package com.dallelor.tasker.ast;

import com.lanlarex.tasker.identifierobjects.IdentifierObject;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.utils.StringUtils;

import java.util.ArrayList;

/**
 * Leaf for a reference such as name[ch].member(args). The text is parsed on the first evaluate,
 * and the resulting identifier object is cached for later calls until one fails.
 */
public class ASTVariableNode implements ASTNode {
    private final String _variableString;
    private IdentifierObject _identifierObject = null;

    private Scope _scope;

    /**
     * The text is only stored; it is not lexed until evaluate, so a malformed reference is
     * reported only when it is evaluated.
     */
    public ASTVariableNode(String variableString) {
        System.out.println("new variable: " + variableString);
        this._variableString = variableString;

    }

    /**
     * The scope is kept for later calls too, but it is read only while the identifier object is
     * still being built.
     */
    public Object evaluate(Scope scope) {
        this._scope = scope;
        return evaluate();
    }

    @Override
    public Object evaluate() {
        try {
            if (ASTParser.isDebug())
                System.out.println("ASTVariableNode.evaluate: " + this._variableString);

            // Parsing and configuring the identifier object happen once and are kept until a call
            // fails. Later calls only re-evaluate it, so a later scope change no longer alters the
            // channel.
            if (null == this._identifierObject) {
                Queue<Token> tokenQueue = new Queue<Token>();

                Lexer.parse(tokenQueue, this._variableString);

                // Here the stream is made after lexing and read first through getCurrent, whereas
                // the parser makes it before lexing and starts with nextToken.
                TokenStream tokens = new TokenStream(tokenQueue);
                tokens.printDebug(true);

                Token currentToken = tokens.getCurrent();

                // A reference that does not start with an identifier throws, which the catch turns
                // into NaN.
                if (!currentToken.checkType(TokenType.IDENTIFIER))
                    throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");

                String identifierNameString = currentToken.content;

                System.out.println("identifierNameString: " + identifierNameString);

                this._identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);

                // When no identifier object matches, a scope variable of that name is returned
                // directly; nothing is cached then, so each later call lexes and looks up again.
                if (null == this._identifierObject) {
                    System.out.println(("_scope: " + this._scope));
                    if (null != this._scope) {
                        System.out.println(("_scope.contains: " + this._scope.contains(identifierNameString)));
                        if (this._scope.contains(identifierNameString))
                            return this._scope.getVariable(identifierNameString);
                    }
                    throw new RuntimeException("unknown identifier object for " + identifierNameString);
                }

                // is there a channel?
                currentToken = tokens.nextToken();

                if (currentToken.checkType(TokenType.LBRACKET)) {
                    currentToken = tokens.nextToken();

                    String channelString = currentToken.content;

                    // The channel may be a literal or the name of a scope variable: with ch = 3 in
                    // scope, name[ch] sets channel 3. Text that is not an integer, such as 3.0,
                    // makes parseInt throw.
                    if (currentToken.checkType(TokenType.IDENTIFIER)) {
                        if (null == this._scope || !this._scope.contains(currentToken.content))
                            throw new RuntimeException("channel expected.  found " + currentToken + " instead");
                        else {
                            Object variableValue = this._scope.getVariable(currentToken.content);

                            System.out.println("variable value: " + variableValue);

                            channelString = variableValue.toString();
                        }
                    }

                    int channel = Integer.parseInt(channelString);

                    this._identifierObject.setChannel(channel);

                    currentToken = tokens.nextToken();

                    if (!currentToken.checkType(TokenType.RBRACKET))
                        throw new RuntimeException("']' expected.  found " + currentToken + " instead");

                    currentToken = tokens.nextToken();
                }

                // is it a method or field?
                String fieldOrMethod = "";

                if (currentToken.checkType(TokenType.PERIOD)) {
                    currentToken = tokens.nextToken();
                    fieldOrMethod = currentToken.content;

                    // The token after the member name is read only if one remains, so name.field
                    // ends with the stream exhausted, and that selects the field branch below.
                    if (!tokens.isEmpty())
                        currentToken = tokens.nextToken();
                }

                if (tokens.isEmpty())
                    this._identifierObject.setField(fieldOrMethod);
                else {
                    if (currentToken.checkType(TokenType.LPAREN)) {
                        System.out.println("parens: " + currentToken);
                        currentToken = tokens.nextToken();

                        String[] paramsArray = new String[] {};
                        ArrayList<String> paramsList = new ArrayList<String>();

                        // Each token up to ')' becomes one parameter, in order, with commas
                        // skipped; parameters are kept as token text.
                        while (!currentToken.checkType(TokenType.RPAREN)) {
                            System.out.println("  param arg: " + currentToken);

                            paramsList.add(currentToken.content);

                            currentToken = tokens.nextToken();

                            if (currentToken.checkType(TokenType.COMMA)) {
                                currentToken = tokens.nextToken();
                            }
                        }

                        System.out.println("params: " + StringUtils.join(paramsList.toArray(), ",  "));

                        paramsArray = paramsList.toArray(new String[] {});

                        this._identifierObject.setMethod(fieldOrMethod, paramsArray);
                    } else
                        this._identifierObject.setField(fieldOrMethod);
                }
            }

            // From the second call on, only this step runs before the return, so the reference
            // text is not lexed again.
            Object object = this._identifierObject.evaluate();

            System.out.println("evaluated object: " + object + " " + object.getClass());

            return object;
        } catch (Exception ex) {
            AppLog.error(ex);
            // Nothing of a failed call stays cached, so no half-configured object is used again.
            this._identifierObject = null;
            return Double.NaN;
        }
    }

    @Override
    public String toString() {
        // Rendering evaluates the reference, so printing this node, directly or inside a parent's
        // text or debug output, runs the identifier object again.
        return "{{ " + this._variableString + "=" + evaluate() + " }}";
    }
}
