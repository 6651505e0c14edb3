package com.dallelor.janoslib.lexer;

public class TokenType {

    /**
     * The codes 0 to 15 stay below 32, so they never clash with a character-code type. LOGICALXOR
     * is 94, the code of '^', which the lexer emits for '^'.
     */
    public static final int IDENTIFIER = 0;

    public static final int PUNCTUATOR = 1;

    public static final int NUMERIC = 3;
    public static final int STRING = 4;

    public static final int INCREMENT = 5;
    public static final int PLUSEQUALS = 6;
    public static final int DECREMENT = 7;
    public static final int MINUSEQUALS = 8;

    public static final int LOGICALOR = 9;
    public static final int LOGICALAND = 10;
    public static final int LOGICALXOR = 94;

    public static final int DOUBLEEQUALS = 11;
    public static final int NOTEQUALS = 12;
    public static final int GREATERTHANEQUALS = 13;
    public static final int LESSTHANEQUALS = 14;

    /**
     * One byte written as \x and two hex digits; a run of them makes a byte array.
     */
    public static final int HEXBYTE = 15;

    // Single character tokens use the character code as their type
    public static final int SPACE = ' ';
    /**
     * The lexer emits this for '!' when no '=' follows.
     */
    public static final int EXCLAIMATION = '!';
    public static final int BACKSLASH = 0x5C;

    public static final int LPAREN = '(';
    public static final int RPAREN = ')';
    public static final int LBRACKET = '[';
    public static final int RBRACKET = ']';
    public static final int LBRACE = '{';
    public static final int RBRACE = '}';

    public static final int PERIOD = '.';

    public static final int QUOTE = '"';

    public static final int COMMA = ',';
    public static final int ADDITION = '+';       // '\x2B'
    public static final int SUBTRACTION = '-';
    public static final int MULTIPLICATION = '*';
    public static final int DIVISION = '/';
    public static final int MODULUS = '%';

    public static final int ASSIGNMENT = '='; // '\x3D'

    public static final int DOLLAR = '$'; //'\x24'
    public static final int SEMICOLON = ';';
    public static final int QUESTIONMARK = '?';
    public static final int COLON =':';

    // Comparison markers; '<'  '>'
    public static final int LESSTHAN = '<';
    public static final int GREATERTHAN = '>';

    public static final int PIPE = '|';

    public static final int AMPERSAND = '&';
}
