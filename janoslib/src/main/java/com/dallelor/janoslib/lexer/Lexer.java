/*
 * Turns script text into a queue of Tokens in one left-to-right pass. A switch on the current
 * character handles operators, punctuation, strings, line comments and \x hex bytes, mostly by
 * enqueuing a token and continuing. Whitespace and any other character fall through to a scan that
 * builds a NUMERIC or IDENTIFIER token from a run of letters, digits, dots and underscores. Each
 * token is stamped with line and column counters, and any exception is logged with the line
 * number, so parse returns -1 instead of the end index.
 */
package com.dallelor.janoslib.lexer;

import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.io.AppLog;

public class Lexer {

    /**
     * Starts at i, just after an opening quote, and returns the text up to the next quote that no
     * backslash escapes; a backslash skips the character after it, and escapes stay as written.
     * For the input a\"b" it returns a\"b. It returns null when no closing quote exists.
     */
    private static String getString(String s, int i) {
        for (int j = i; j < s.length(); j++) {
            char c = s.charAt(j);

            if (c == '\\') {
                j++;
            }

            if (c == '"') {
                return s.substring(i, j);
            }
        }
        return null;
    }

    /**
     * Covers ASCII letters and digits only; the word scan relies on digits passing here, so 12ab
     * stays one token.
     */
    private static boolean isLetter(char c) {
        return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    /**
     * Accepts '.', so the number scans take any mix of digits and dots, and 1.2.3 is one NUMERIC.
     */
    private static boolean isDigit(char c) {
        return (c >= '0' && c <= '9') || c == '.';
    }

    /**
     * Treats every character up to and including the space as whitespace, control characters
     * included.
     */
    private static boolean isWhitespace(char c) {
        return (c <= ' ');
    }

    /**
     * Appends tokens to result and returns the index where scanning stopped, which is the script
     * length on success. An exception inside the scan is logged and -1 is returned.
     */
    public static int parse(Queue<Token> result, String script) throws Exception {

        if (DEBUG.ON) {
            AppLog.info("Parse script: " + script);
        }

        // Lines and columns count from 1, and each token is stamped with the position where it
        // starts.
        int linePos = 1;
        int colPos = 1;
        try {
            // Holds the index where the previous iteration started, for the stall check below.
            int last = -1;

            int i = 0;
            int scriptLength = script.length();
            while (i < scriptLength) {

                char c = script.charAt(i);

                // Infinite loop detection
                if (i == last) {
                    // An iteration that starts where the last one did has consumed nothing. This
                    // happens when the word scan meets a character it cannot use, such as '@'. For
                    // a@, an empty IDENTIFIER is queued at index 1 and the next pass throws with
                    // position 2.
                    throw new Exception("Parser encountered unknown character " + c + " @ " + (i + 1));
                } else {
                    last = i;
                }

                // Every case that consumes input ends with continue; only '.' before a digit, and a
                // '\\' that starts no byte, break out to the word scan.
                switch (c) {

                    case '!': {
                        // The two-character operator is checked first and the single character is
                        // emitted otherwise; &, +, -, =, <, > and | follow the same pattern.
                        if (i + 1 < scriptLength) { // '!='
                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '=') {
                                result.enqueue(new Token(TokenType.NOTEQUALS, "!=", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }

                        result.enqueue(new Token(TokenType.EXCLAIMATION, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '%':
                    case '(':
                    case ')':
                    case '*':
                    case ',':
                    case ':':
                    case ';':
                    case '?':
                    case '[':
                    case ']':
                    case '^':
                    case '{':
                    case '}':
                        // single character punctuators use the character as their type
                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;

                    case '&': {
                        if (i + 1 < scriptLength) { // '&&'
                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '&') {
                                result.enqueue(new Token(TokenType.LOGICALAND, "&&", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }
                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    // '++' / '+=' and '--' / '-=' and '-'( numeric only )
                    case '+': {
                        if (i + 1 < scriptLength) { // '++'/'+='
                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '+') {
                                result.enqueue(new Token(TokenType.INCREMENT, "++", linePos, colPos));
                                i += 2;
                                continue;
                            } else if (nextChar == '=') {
                                result.enqueue(new Token(TokenType.PLUSEQUALS, "+=", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }

                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '-': {
                        // A '-' directly before a digit or '.' starts a signed number, so x-1
                        // lexes as IDENTIFIER x then NUMERIC -1 with no '-' token, and -.5 is
                        // NUMERIC -.5.
                        if (i + 1 < scriptLength) {

                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '-') { // '--'
                                result.enqueue(new Token(TokenType.DECREMENT, "--", linePos, colPos));
                                i += 2;
                                continue;
                            } else if (nextChar == '=') { // '-='
                                result.enqueue(new Token(TokenType.MINUSEQUALS, "-=", linePos, colPos));
                                i += 2;
                                continue;
                            } else if (isDigit(nextChar)) {
                                /*
                                 * Parse NUMERIC
                                 */
                                int start = i;
                                // Moves past the '-'; start still points at it, so the sign is
                                // part of the token text.
                                i++;

                                boolean cont = true;
                                //Can only be digit or '.'
                                boolean digit = true;
                                while (cont && i < scriptLength) {

                                    // The post-increment leaves i one past the character just
                                    // read, so when the loop stops on a non-digit, i is already
                                    // past that character.
                                    c = script.charAt(i++);
                                    digit = isDigit(c);

                                    cont &= digit;
                                }

                                /*
                                 * The loop reads one character past the number
                                 * unless it ran off the end of the script
                                 */
                                if (i == scriptLength && cont) {
                                    // At the end of the script with every character a digit, i is
                                    // bumped so the i - 1 below still includes the last digit: for
                                    // -12, i goes from 3 to 4 and the token is -12.
                                    i += 1;
                                }

                                /* Substring the token */
                                String number = script.substring(start, i - 1);
                                // Steps back onto the first character after the number so the next
                                // iteration handles it; for -12+ the token is -12 and i rests on
                                // '+' at 3.
                                i -= 1;

                                /* Enqueue the working token */
                                result.enqueue(new Token(TokenType.NUMERIC, number, linePos, colPos));
                                colPos += number.length();
                                continue;
                            }
                        }

                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '.': {
                        // A dot at the very end is tested against a space, so it becomes a PERIOD
                        // token.
                        char nextChar = i + 1 < scriptLength ? script.charAt(i + 1) : ' ';
                        if (!isDigit(nextChar)) {
                            result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                            i++;
                            continue;
                        }
                        // a leading '.' followed by a digit is parsed as a number below
                        break;
                    }

                    case '$':
                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;

                    case '/': {
                        // '/' or a '//' line comment

                        if (i + 1 < scriptLength ) {
                            if (script.charAt(i + 1) == '/') {
                                // Skips the comment up to the newline but not past it, so the
                                // whitespace branch still counts the line.
                                i += 2;
                                while (i < scriptLength && script.charAt(i) != '\n') {
                                    i++;
                                }
                            } else {
                                result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                                i++;
                            }

                            continue;

                        } 

                        // A '/' that is the last character becomes a plain DIVISION token.
                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '"': {
                        // The token holds the text between the quotes with escapes raw. If the
                        // string never closes, getString gives null, the length call below throws,
                        // and parse logs it and returns -1.
                        String string = getString(script, i + 1);

                        result.enqueue(new Token(TokenType.STRING, string, linePos, colPos));

                        /*
                         * getString returns the contents without the quotes, so move past both quotes.
                         */
                        i += (string.length() + 2);

                        colPos += string.length();
                        continue;
                    }

                    case '=': {

                        if (i + 1 < scriptLength) {

                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '=') { // '=='
                                result.enqueue(new Token(TokenType.DOUBLEEQUALS, "==", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }

                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '<': {
                        if (i + 1 < scriptLength) {
                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '=') { // '<='
                                result.enqueue(new Token(TokenType.LESSTHANEQUALS, "<=", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }

                        result.enqueue(new Token(TokenType.LESSTHAN, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '>': {
                        if (i + 1 < scriptLength) { // '>='
                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '=') {
                                result.enqueue(new Token(TokenType.GREATERTHANEQUALS, ">=", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }

                        result.enqueue(new Token(TokenType.GREATERTHAN, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }

                    case '\\': {
                        // '\x' and two hex digits give one byte token whose content is the digits
                        if (i + 3 < scriptLength && script.charAt(i + 1) == 'x'
                                && Character.digit(script.charAt(i + 2), 16) >= 0
                                && Character.digit(script.charAt(i + 3), 16) >= 0) {
                            // For \xAB the token content is AB, and i and colPos both advance by
                            // the four characters.
                            result.enqueue(new Token(TokenType.HEXBYTE, script.substring(i + 2, i + 4), linePos, colPos));
                            i += 4;
                            colPos += 4;
                            continue;
                        }
                        // Anything else after a backslash falls to the word scan, which cannot
                        // take it, so the stall check throws on the next pass.
                        break;
                    }

                    case '|': {
                        if (i + 1 < scriptLength) { // '||'
                            char nextChar = script.charAt(i + 1);
                            if (nextChar == '|') {
                                result.enqueue(new Token(TokenType.LOGICALOR, "||", linePos, colPos));
                                i += 2;
                                continue;
                            }
                        }

                        result.enqueue(new Token(c, String.valueOf(c), linePos, colPos));
                        i++;
                        continue;
                    }
                }

                // Reached for characters the switch does not list, for a '.' before a digit, and
                // for a backslash that starts no hex byte.
                if (isWhitespace(c)) {
                    if(c == '\n') {
                        linePos++;
                        // A newline resets the column to 0, so the increment below makes it 1 for
                        // the next line.
                        colPos=0;
                    }
                    colPos++;
                    i++;
                    continue;
                }

                /*
                 * Parse words/numeric
                 */
                int start = i;

                // numeric stays true while every character is a digit or '.', and word stays true
                // while every one is a letter, digit or '_'. The token is NUMERIC only if numeric
                // survives, so 12 and 1.5 are NUMERIC while 12ab and a_1 are IDENTIFIER.
                boolean numeric = true; //separate variable to flag whether string is entirety numeric
                boolean word = true;

                //Can only be letter or '_'
                boolean letter = true;
                //OR can only be digit
                boolean digit = true;

                while ((numeric || word) && i < scriptLength) {

                    c = script.charAt(i++);
                    digit = (numeric && isDigit(c));
                    letter = (word & isLetter(c));

                    // Stop before the first character that does not belong to the token
                    if (!((digit) || (letter) || (c == '_'))) {
                        // A character that neither flag can use is left unread. For a.b the scan
                        // stops at '.', which the next pass takes as a PERIOD; 1.x yields NUMERIC
                        // 1. and leaves x.
                        i--;
                        break;
                    }

                    numeric &= digit;
                    word &= letter || (c == '_');
                }

                /* Enqueue the working token */
                String text = script.substring(start, i);

                if (numeric) {
                    result.enqueue(new Token(TokenType.NUMERIC, text, linePos, colPos));
                } else {
                    result.add(new Token(TokenType.IDENTIFIER, text, linePos, colPos));
                }

                colPos += text.length();
            }
            // Reached once i has moved past the last character.
            return i;
        } catch (Exception ex) {
            AppLog.error("Error on line " + linePos, ex);
        }
        return -1;
    }

}
