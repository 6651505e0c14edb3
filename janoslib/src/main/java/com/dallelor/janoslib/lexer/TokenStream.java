/*
 * Reads tokens from a Queue one at a time and keeps the last one taken as current. nextToken
 * advances, and peekToken shows the following token without taking it.
 */
package com.dallelor.janoslib.lexer;

import com.dallelor.janoslib.datastructures.Queue;

public class TokenStream {

    private final Queue _tokens;
    private Token _current;
    private boolean _printDebug;

    public TokenStream(Queue tokens) {
        this._tokens = tokens;
        // Takes the first token at once when there is one; a stream over a queue still to be
        // filled starts with no current token.
        if (!isEmpty()) {
            nextToken();
        }
    }

    public Token getCurrent() {
        return _current;
    }

    public Token currentToken() {
        return _current;
    }

    public void printDebug(boolean printDebug) {
        _printDebug = printDebug;
    }

    public void clear() {
        _tokens.clear();
        _current = null;
    }

    public boolean isEmpty() {
        return _tokens.isEmpty();
    }

    public Token peekToken() {
        if (_tokens.size() == 0) {
            return null;
        }

        // Element 0 is the token after the current one, because current has already been dequeued;
        // at the end this returns null.
        return (Token) _tokens.elementAt(0);
    }

    public Token nextToken() {
        if (isEmpty()) {
            // Unlike peekToken, reading past the end throws instead of returning null, so callers
            // check isEmpty first.
            throw new RuntimeException("End of Tokens");
        } else {
            _current = (Token) _tokens.dequeue();
            if (_printDebug) {
                System.out.println("token: " + _current);
            }
            return _current;
        }
    }
}
