package com.dallelor.janoslib.lexer;

import com.dallelor.janoslib.datastructures.Queue;

public class TokenStream {

    private final Queue _tokens;
    private Token _current;

    public TokenStream(Queue tokens) {
        this._tokens = tokens;
        // Takes the first token at once, so an empty queue throws here.
        nextToken();
    }

    public Token getCurrent() {
        return _current;
    }

    public boolean isEmpty() {
        return _tokens.isEmpty();
    }

    /**
     * Returns the token after the current one, or null at the end.
     */
    public Token peekToken() {
        if (_tokens.size() == 0) {
            return null;
        }

        Token peek = (Token) _tokens.elementAt(0);
        return peek;
    }

    public Token nextToken() {
        if (isEmpty()) {
            throw new RuntimeException("End of Tokens");
        } else {
            _current = (Token) _tokens.dequeue();
            return _current;
        }
    }
}
