/*
 * Turns an expression string into a tree of nodes with a shunting-yard pass over the lexer's
 * tokens. Numbers become value leaves, and true and false become Boolean leaves. An identifier is
 * first gathered with any [channel], .member and (arguments) into one reference text, then
 * resolved: a scope variable becomes a value leaf, and otherwise the reference is evaluated once,
 * with true or false giving a Boolean leaf and anything else a variable node. Operators wait on a
 * stack ordered by the precedence table and are reduced into binary, unary or logical nodes as
 * looser operators arrive, at ')' and at the end.
 */
package com.dallelor.tasker.ast;

import com.lanlarex.tasker.identifierobjects.Identifier;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;
import com.dallelor.janoslib.lexer.TokenStream;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

public class ASTParser {
    private final String _expressionString;
    private final Scope _scope;

    /**
     * Maps each operator token type to its binding strength; membership in this table is also what
     * marks a token as an operator during parse.
     */
    private static final Hashtable<Integer, Integer> OPERATOR_PRECEDENCE = new Hashtable<Integer, Integer>();

    /**
     * Shared by every parser and node in the process; the node classes read it through isDebug to
     * decide whether to print.
     */
    private static boolean DEBUG = false;

    // operator token type -> precedence (higher binds tighter)
    static {
        OPERATOR_PRECEDENCE.put(TokenType.LOGICALOR, 3);
        OPERATOR_PRECEDENCE.put(TokenType.LOGICALAND, 4);
        OPERATOR_PRECEDENCE.put(TokenType.DOUBLEEQUALS, 8);
        OPERATOR_PRECEDENCE.put(TokenType.NOTEQUALS, 8);
        OPERATOR_PRECEDENCE.put(TokenType.LESSTHAN, 9);
        OPERATOR_PRECEDENCE.put(TokenType.LESSTHANEQUALS, 9);
        OPERATOR_PRECEDENCE.put(TokenType.GREATERTHAN, 9);
        OPERATOR_PRECEDENCE.put(TokenType.GREATERTHANEQUALS, 9);
        OPERATOR_PRECEDENCE.put(TokenType.SUBTRACTION, 10);
        OPERATOR_PRECEDENCE.put(TokenType.ADDITION, 10);
        OPERATOR_PRECEDENCE.put(TokenType.DIVISION, 11);
        OPERATOR_PRECEDENCE.put(TokenType.MULTIPLICATION, 11);
        OPERATOR_PRECEDENCE.put(TokenType.LOGICALXOR, 12);
        OPERATOR_PRECEDENCE.put(TokenType.EXCLAIMATION, 12);
    }

    /**
     * Nothing is lexed here; the string and scope are only stored. The scope may be null, in which
     * case parse falls back to the global scope.
     */
    public ASTParser(String expressionString, Scope scope) throws Exception {
        this._expressionString = expressionString;
        this._scope = scope;
    }

    public String getExpressionString() {
        return this._expressionString;
    }

    public static void setDebug(boolean debug) {
        ASTParser.DEBUG = debug;
    }

    public static boolean isDebug() {
        return ASTParser.DEBUG;
    }

    /**
     * Runs the whole conversion on each call, so repeated calls lex again and resolve identifiers
     * against the scope as it is then. Any exception, such as popping an empty stack for input
     * like "1 +", is printed, and the method returns null.
     */
    public ASTNode parse() {
        ASTNode node = null;

        try {
            Queue<Token> tokenQueue = new Queue<Token>();

            // Made before lexing, so the loop's first nextToken takes the first token.
            TokenStream tokens = new TokenStream(tokenQueue);

            Lexer.parse(tokenQueue, this._expressionString);

            tokens.printDebug(true);

            Stack<ASTNode> outputStack = new Stack<ASTNode>();
            Stack<Token> operatorStack = new Stack<Token>();

            while (!tokens.isEmpty()) {
                Token token = tokens.nextToken();

                if (ASTParser.DEBUG)
                    System.out.println("token: " + token);

                // numeric literal
                if (token.checkType(TokenType.NUMERIC)) {
                    // Every numeric literal becomes a Double, even 2, so arithmetic on literals
                    // alone always takes the double branches of the binary node.
                    double value = Double.valueOf(token.content);
                    outputStack.addElement(new ASTValueNode(value));

                    ASTParser.printStack(outputStack, "output");
                }

                // if we have an identifier object,
                // we need to get the value and
                // place it on the output queue
                if (token.checkType(TokenType.IDENTIFIER)) {
                    // The lexer hands true and false over as identifiers, so they are recognized
                    // by their text before any scope lookup, and a variable of that name cannot
                    // replace them.
                    if (token.checkContent("true") || token.checkContent("false")) {
                        boolean b = Boolean.valueOf(token.content);
                        outputStack.addElement(new ASTBooleanNode(b));
                    } else {
                        String identifier = token.content;
                        ArrayList<String> arguments = new ArrayList<String>();
                        StringBuilder sb = new StringBuilder(token.content);

                        // The optional parts are taken in a fixed order, bracket, then period,
                        // then parentheses, so name[1].get(2) is gathered as one reference but
                        // name.member[1] is not.
                        if (!tokens.isEmpty() && tokens.peekToken().checkType(TokenType.LBRACKET)) {
                            token = tokens.nextToken(); // consume '['
                            sb.append(token.content);

                            // The channel may be a number or a name; either way its text is
                            // appended, and a name is looked up later by the variable node.
                            token = tokens.nextToken(); // consume channel
                            if (!token.checkType(TokenType.NUMERIC))
                                ;
                            sb.append(token.content);

                            token = tokens.nextToken(); // consume ']'
                            if (!token.checkType(TokenType.RBRACKET))
                                ;
                            sb.append(token.content);
                        }

                        if (!tokens.isEmpty() && tokens.peekToken().checkType(TokenType.PERIOD)) {
                            token = tokens.nextToken(); // consume '.'
                            sb.append(token.content);

                            token = tokens.nextToken();
                            sb.append(token.content);
                        }

                        if (!tokens.isEmpty() && tokens.peekToken().checkType(TokenType.LPAREN)) {
                            token = tokens.nextToken(); // consume '('
                            sb.append(token.content);

                            // Each argument is one token, and commas are left out of the list but
                            // written back into the text: f(1, "a") yields the arguments 1 and "a"
                            // and the text f(1,"a").
                            token = tokens.nextToken(); // start consuming arguments.

                            while (!token.checkType(TokenType.RPAREN)) {
                                // string literal arguments are re-quoted
                                if (token.checkType(TokenType.STRING)) {
                                    arguments.add(String.format("\"%s\"", token.content));
                                    sb.append(String.format("\"%s\"", token.content));
                                } else {
                                    arguments.add(token.content);
                                    sb.append(token.content);
                                }

                                token = tokens.nextToken();

                                if (token.checkType(TokenType.COMMA)) {
                                    token = tokens.nextToken();
                                    sb.append(",");
                                }
                            }

                            sb.append(token.content);
                        }

                        identifier = sb.toString();
                        // The reference is one operand, so a ')' that closed its arguments is not
                        // taken again below.
                        token = new Token(TokenType.IDENTIFIER, identifier, 0, 0);

                        System.out.println("identifier: " + identifier);

                        Scope scope = this._scope;

                        // A leading :: selects the global scope, as does a null scope; the ::
                        // stays part of the lookup text.
                        if ((null == scope) || identifier.startsWith("::")) {
                            System.out.println("use global scope");
                            scope = Scope.getGlobal();
                        }

                        System.out.println("scope.contains(" + identifier + "): " + scope.contains(identifier));

                        // A scope value becomes a leaf as it is, a number, a Boolean or a text.
                        if (scope.contains(identifier)) {
                            Object value = scope.getVariable(identifier);
                            outputStack.addElement(new ASTValueNode(value));
                            identifier = null;
                        } else {
                            // For a name not in the scope, the reference is evaluated at once
                            // through Identifier, and only the text of the result matters below.
                            Identifier identifierObject = new Identifier(identifier);

                            Object newValue = identifierObject.evaluate();

                            if (null != newValue) {
                                // A null or Double result leaves identifier as the reference text,
                                // so a variable node is built below; any other result replaces it
                                // with its own text, e.g. a Boolean true becomes "true" and yields
                                // a Boolean leaf.
                                if (newValue instanceof Double == false) {
                                    String newValueString = newValue.toString();

                                    System.out.println(String.format("newValue: %s", newValueString));

                                    identifier = String.valueOf(newValue);
                                }
                            }
                        }

                        if (null != identifier) {
                            System.out.println("identifier: " + identifier);
                            // The token's content is overwritten only to test for true or false;
                            // the variable node is then built from the gathered reference text,
                            // not from the value just evaluated.
                            token.content = identifier;

                            if (token.checkContent("true") || token.checkContent("false")) {
                                boolean b = Boolean.valueOf(token.content);
                                outputStack.addElement(new ASTBooleanNode(b));
                            } else {
                                token = new Token(TokenType.IDENTIFIER, sb.toString(), 0, 0);
                                outputStack.addElement(new ASTVariableNode(token.content));
                            }
                        }

                        ASTParser.printStack(outputStack, "output");
                    }
                }

                // EXCLAIMATION and LOGICALXOR share the highest precedence, 12. In "!a == b" the
                // '!' is therefore reduced onto a before '==' (8) is pushed, giving (!a) == b.
                boolean isOperator = ASTParser.OPERATOR_PRECEDENCE.containsKey(token.type);

                // if the current token is an operator
                // A) get operator from the top of the stack
                // B) compare precedence of the two operators
                if (isOperator) {
                    // While the top operator binds at least as tightly, it is popped and reduced
                    // first, so in "a - b * c + d" the '*' and then the '-' node are built before
                    // '+' is pushed. Because equal precedence also pops, "a - b + c" becomes (a -
                    // b) + c. A '(' or a looser operator on top stops it.
                    while (0 < operatorStack.size()) {
                        Token operatorStackToken = operatorStack.peek();
                        boolean isOperator2 = ASTParser.OPERATOR_PRECEDENCE.containsKey(operatorStackToken.type);

                        if (isOperator2) {
                            // Both lookups find a value, because each type was checked against the
                            // table just before, so unboxing cannot meet null.
                            int newOperatorPrecedenceValue = ASTParser.OPERATOR_PRECEDENCE.get(token.type);
                            int stackOperatorPrecedenceValue = ASTParser.OPERATOR_PRECEDENCE.get(operatorStackToken.type);

                            if (stackOperatorPrecedenceValue >= newOperatorPrecedenceValue) {
                                operatorStackToken = operatorStack.pop();

                                // Only the four arithmetic types make a binary node and
                                // EXCLAIMATION a unary node; every other table entry, comparisons
                                // and logical ones alike, becomes a logical node. The right
                                // operand is popped first because it was pushed last. The same
                                // split is used at ')' and at the end.
                                if (operatorStackToken.checkType(TokenType.ADDITION)
                                        || operatorStackToken.checkType(TokenType.SUBTRACTION)
                                        || operatorStackToken.checkType(TokenType.DIVISION)
                                        || operatorStackToken.checkType(TokenType.MULTIPLICATION)) {
                                    ASTNode right = outputStack.pop();
                                    ASTNode left = outputStack.pop();

                                    outputStack.addElement(new ASTBinaryNode(operatorStackToken, left, right));
                                } else if (operatorStackToken.checkType(TokenType.EXCLAIMATION)) {
                                    ASTNode right = outputStack.pop();

                                    outputStack.addElement(new ASTUnaryNode(operatorStackToken, right));
                                } else {
                                    ASTNode right = outputStack.pop();
                                    ASTNode left = outputStack.pop();

                                    outputStack.addElement(new ASTLogicalNode(operatorStackToken, left, right));
                                }

                                ASTParser.printStack(outputStack, "output");
                                ASTParser.printStack(operatorStack, "operators");
                            } else
                                break;
                        } else
                            break;
                    }

                    // The new operator is pushed after the reductions, whether the loop ended by
                    // emptying the stack or by meeting a looser operator or a '('.
                    operatorStack.addElement(token);
                    ASTParser.printStack(operatorStack, "operators");
                }

                // if the current token is a left parenthesis
                // A) push the parenthesis to the operator stack
                if (token.checkType(TokenType.LPAREN)) {
                    // A '(' acts as a barrier on the operator stack: the precedence loop stops at
                    // it because it is not in the table.
                    operatorStack.addElement(token);
                    ASTParser.printStack(operatorStack, "operators");
                }

                // if the current token is a right parenthesis
                // A) get the operator at the top of the stack
                // B) move to the output queue until the left
                // parenthesis is on top of the stack
                if (token.checkType(TokenType.RPAREN)) {
                    while (true) {
                        // Pops and reduces until the matching '(' is found and discarded; a ')'
                        // without a '(' empties the stack, and the next pop throws, so parse
                        // returns null.
                        Token operatorStackToken = operatorStack.pop();

                        if (operatorStackToken.checkType(TokenType.LPAREN))
                            break;

                        System.out.println("operatorStackToken: " + operatorStackToken);

                        if (operatorStackToken.checkType(TokenType.ADDITION)
                                || operatorStackToken.checkType(TokenType.SUBTRACTION)
                                || operatorStackToken.checkType(TokenType.DIVISION)
                                || operatorStackToken.checkType(TokenType.MULTIPLICATION)) {
                            ASTNode right = outputStack.pop();
                            ASTNode left = outputStack.pop();

                            outputStack.addElement(new ASTBinaryNode(operatorStackToken, left, right));
                        } else if (operatorStackToken.checkType(TokenType.EXCLAIMATION)) {
                            ASTNode right = outputStack.pop();

                            outputStack.addElement(new ASTUnaryNode(operatorStackToken, right));
                        } else {
                            ASTNode right = outputStack.pop();
                            ASTNode left = outputStack.pop();

                            outputStack.addElement(new ASTLogicalNode(operatorStackToken, left, right));
                        }

                        ASTParser.printStack(outputStack, "output");
                    }
                }
            }

            ASTParser.printStack(outputStack, "output");
            ASTParser.printStack(operatorStack, "operators");

            // if there any tokens in the operator stack
            // A) get the operator for the top of the stack
            // B) move it to the output queue
            while (0 < operatorStack.size()) {
                Token operatorStackToken = operatorStack.pop();

                System.out.println("operatorStackToken: " + operatorStackToken);

                if (operatorStackToken.checkType(TokenType.ADDITION)
                        || operatorStackToken.checkType(TokenType.SUBTRACTION)
                        || operatorStackToken.checkType(TokenType.DIVISION)
                        || operatorStackToken.checkType(TokenType.MULTIPLICATION)) {
                    ASTNode right = outputStack.pop();
                    ASTNode left = outputStack.pop();

                    outputStack.addElement(new ASTBinaryNode(operatorStackToken, left, right));
                } else if (operatorStackToken.checkType(TokenType.EXCLAIMATION)) {
                    ASTNode right = outputStack.pop();

                    outputStack.addElement(new ASTUnaryNode(operatorStackToken, right));
                } else {
                    ASTNode right = outputStack.pop();
                    ASTNode left = outputStack.pop();

                    outputStack.addElement(new ASTLogicalNode(operatorStackToken, left, right));
                }
            }

            ASTParser.printStack(outputStack, "output");
            ASTParser.printStack(operatorStack, "operators");

            // The tree is the top of the output stack; an empty input leaves that stack empty, so
            // pop throws and the result is null.
            node = outputStack.pop();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }

        return node;
    }

    /**
     * Prints the stack from bottom to top with indices, only while DEBUG is set.
     */
    private static void printStack(Stack stack, String title) {
        if (ASTParser.DEBUG) {
            System.out.println(title);

            for (int i = 0; i < stack.size(); i++)
                System.out.println("   " + i + ": " + stack.elementAt(i));
        }
    }
}
