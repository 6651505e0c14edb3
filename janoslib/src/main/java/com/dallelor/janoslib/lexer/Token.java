/*
 * Holds one lexer token: a fixed type code, its text, and its line and column, with helpers that
 * test the type or compare the text.
 */
package com.dallelor.janoslib.lexer;

public class Token {

    /*
     * Token type, see TokenType
     */
    public final int type;

    /*
     * Content of the token
     */
    public String content;
    public int lineNo;
    public int colPos;

    public Token(int type, String content, int lineNo, int colPos) {
        this.type = type;
        this.content = content;
        this.lineNo = lineNo;
        this.colPos = colPos;
    }

    /**
     * Labels the four named types and shows line:column. Any other type prints its numeric code,
     * such as 40 for '(', with line and column separated by a space.
     */
    @Override
    public String toString() {
        if (type == TokenType.STRING) {
            return "STRING {{ " + content + " }} " + lineNo + ":" + colPos;
        } else if (type == TokenType.IDENTIFIER) {
            return "IDENTIFIER {{ " + content + " }} " + lineNo + ":" + colPos;
        } else if (type == TokenType.PUNCTUATOR) {
            return "PUNCTUATOR {{ " + content + " }} " + lineNo + ":" + colPos;
        } else if (type == TokenType.NUMERIC) {
            return "NUMERIC {{ " + content + " }} " + lineNo + ":" + colPos;
        } else {
            return type + " {{ " + content.toString() + " }} " + lineNo + " " + colPos;
        }
    }

    /**
     * Checks content of the token
     */
    public boolean checkContent(String expected) {
        // Compares content exactly; a null content makes this call throw.
        if (content.equals(expected)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the type of the token
     */
    public boolean equals(int tokenType) {
        // Overloads Object.equals rather than overriding it, so it runs only when called with an
        // int type code; comparisons between Token objects still use identity.
        return tokenType == type;
    }

    public boolean checkType(int tokenType) {
        return equals(tokenType);
    }

    /**
     * These checks look at content, not type, so a STRING token whose text is { also passes.
     */
    public boolean isLeftBrace() {
        return checkContent("{");
    }

    public boolean isRightBrace() {
        return checkContent("}");
    }

    public boolean isLeftParen() {
        return checkContent("(");
    }

    public boolean isRightParen() {
        return checkContent(")");
    }

    public boolean isSemiColon() {
        return checkContent(";");
    }

    public boolean isDot() {
        return checkContent(".");
    }

    public boolean isComma() {
        return checkContent(",");
    }

    public boolean isAssignment() {
        return checkContent("=");
    }

}
