/*
 * Turns a script string into a tree of nodes and runs it. parse clears the token stream, has the
 * lexer fill the shared queue, and hands control to the root block, which calls back into
 * parseStatement and the expression methods. All of these read and advance the same stream.
 * Expressions descend getObject, getLogical, getComparison, getExpression, getTerm and getFactor,
 * so multiplication and division bind tighter than addition and subtraction, and each level folds
 * its operators left to right into BinaryNode values. execute evaluates the root block against a
 * Scope, so it only has something to run after parse.
 */
package com.lanlarex.scripting;

import com.lanlarex.scripting.exceptions.ScriptParserException;
import com.lanlarex.scripting.exceptions.UnexpectedTokenException;
import com.lanlarex.scripting.nodes.AbstractNode;
import com.lanlarex.scripting.nodes.BinaryNode;
import com.lanlarex.scripting.nodes.LogicalNode;
import com.lanlarex.scripting.nodes.UnaryNode;
import com.lanlarex.scripting.nodes.ValueNode;
import com.lanlarex.scripting.objects.AbstractObject;
import com.lanlarex.scripting.objects.ArrayUtilsObject;
import com.lanlarex.scripting.objects.AssignmentObject;
import com.lanlarex.scripting.objects.BlockObject;
import com.lanlarex.scripting.objects.DateObject;
import com.lanlarex.scripting.objects.DigitalInputObject;
import com.lanlarex.scripting.objects.FourTwentyInputObject;
import com.lanlarex.scripting.objects.PrintObject;
import com.lanlarex.scripting.objects.ReferenceObject;
import com.lanlarex.scripting.objects.RelayOutputObject;
import com.lanlarex.scripting.objects.StringObject;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;
import com.dallelor.janoslib.lexer.TokenStream;

import java.io.ByteArrayOutputStream;

public class ParseEngine implements ScriptParser {
	public boolean Debug = false;
	
	/**
	 * The lexer writes into this queue and _tokens reads from it, so both fields must keep
	 * referring to the same instance.
	 */
	private final Queue _tokenQueue = new Queue();
	private final TokenStream _tokens = new TokenStream(_tokenQueue);
	/**
	 * Created once, then reused by every parse call and by execute.
	 */
	private final BlockObject _root = new BlockObject();
	
	
	/**
	 * Also turns the token stream's own debug output on or off, not just this class's messages.
	 */
	public void setDebug(boolean shouldDebug) {
		Debug = shouldDebug;
		_tokens.printDebug(shouldDebug);
	}
	
	/**
	 * The stream is cleared before the lexer refills the shared queue; then the root block pulls
	 * its statements through this parser.
	 */
	public void parse(String script) throws Exception {
		System.out.println("parse: " + script);
		_tokens.clear();
		Lexer.parse(_tokenQueue, script);
		_root.parse(this);
	}
	
	public Token currentToken() {
		return _tokens.currentToken();
	}
	
	/**
	 * This message prints every time, whatever the Debug flag says.
	 */
	public Token nextToken() {
		Token nextToken = _tokens.nextToken();
		System.out.println("   next token: " + nextToken);
		return nextToken;
	}
	
	/**
	 * Looks one token ahead without advancing; the message prints regardless of Debug.
	 */
	public Token peekToken() {
		Token peekToken = _tokens.peekToken();
		System.out.println("   peek token: " + peekToken);
		return peekToken;
	}
	
	public boolean isEmpty() {
		return _tokens.isEmpty();
	}
	
	/**
	 * The current token picks the statement kind. "print" starts a PrintObject. "set" is skipped,
	 * and the rest is parsed as an assignment. Any token followed by an ASSIGNMENT token is an
	 * assignment without "set": for "x = 3;" the current token is x and the peek finds the
	 * assignment token. Anything else is parsed as an expression and returned at once, without the
	 * semicolon check below.
	 */
	public AbstractNode parseStatement() throws ScriptParserException {
		Token currentToken = _tokens.getCurrent();
		
		if(Debug)System.out.println(String.format("getStatement(%s)", currentToken.toString()));
		AbstractObject retObject = null;
		
		if(currentToken.checkContent("print")) {
			retObject = new PrintObject();
			retObject.parse(this);
		}
		else if(currentToken.checkContent("set")) {
			nextToken();
			retObject = new AssignmentObject();
			retObject.parse(this);
		}
		else if(peekToken().checkType(TokenType.ASSIGNMENT)) {
			retObject = new AssignmentObject();
			retObject.parse(this);
		}
		else {
			return getObject();
		}
			
		// After a print or assignment, the next token must be a semicolon unless the stream is
		// exhausted. One more advance then leaves the current token at the start of the next
		// statement.
		if(!isEmpty() && !nextToken().checkType(TokenType.SEMICOLON)) {
			throw new UnexpectedTokenException(";", currentToken());
		}
		
		if(!isEmpty()) {
			nextToken();
		}
		
		return retObject;
	}
	
	public AbstractNode getObject() throws ScriptParserException {
		if(Debug)System.out.println("getObject current token: " + currentToken());
		return getLogical();
	}
	
	public AbstractNode getLogical() throws ScriptParserException {
		if(Debug)System.out.println("getLogical current token: " + currentToken());
		
		AbstractNode cNode = getComparison();
		
		Token peekToken = peekToken();
		// A semicolon, comma, right parenthesis or right bracket ends the operand. A null peek
		// does not count as an end.
		if(!(   null != peekToken
				&& (    peekToken.checkType(TokenType.SEMICOLON)
						|| peekToken.checkType(TokenType.COMMA)
						|| peekToken.checkType(TokenType.RPAREN)
						|| peekToken.checkType(TokenType.RBRACKET)
						))){
			
			if(!_tokens.isEmpty()){
				Token token = nextToken();
				if(Debug)System.out.println("getLogical operator token: " + token);
				
				switch(token.type){
				default:
					break;
				}
			}
		}
		return cNode;
	}
	
	public AbstractNode getComparison() throws ScriptParserException {
		if(Debug)System.out.println("getComparison current token: " + currentToken());
		
		AbstractNode eNode = getExpression();
		
		Token peekToken = peekToken();
		if(!(   null != peekToken
				&& (    peekToken.checkType(TokenType.SEMICOLON)
						|| peekToken.checkType(TokenType.COMMA)
						|| peekToken.checkType(TokenType.RPAREN)
						|| peekToken.checkType(TokenType.RBRACKET)
						))){
			
			if(!_tokens.isEmpty()){
				Token token = nextToken();
				if(Debug)System.out.println("getComparison operator token: " + token);
				
				switch(token.type){
				default:
					break;
				}
			}
		}
		return eNode;
	}
	
	/**
	 * Folds additions and subtractions left-associatively: for 1 - 2 + 3, the first pass builds (1
	 * - 2) and the second ((1 - 2) + 3). Each pass advances onto the operator, then onto the first
	 * token of the right operand.
	 */
	private AbstractNode getExpression() throws ScriptParserException{
		if(Debug)System.out.println("getExpression(): " + currentToken());
		
		AbstractNode t1node = getTerm();

		Token peekToken = peekToken();
		while(null != peekToken
				&& (    peekToken.checkType(TokenType.ADDITION)
						|| peekToken.checkType(TokenType.SUBTRACTION)
						)){
			
			nextToken();
			Token token1 = currentToken();
			
			nextToken();
			AbstractNode t2node = getTerm();
			
			t1node = createBinaryNode(token1, t1node, t2node);
			peekToken = peekToken();
		}

		return t1node;
	}
	
	/**
	 * Works like getExpression for multiplication and division, but its operands come from
	 * getFactor. So in 2 + 3 * 4, getExpression receives 3 * 4 as a single term and builds 2 + (3
	 * * 4).
	 */
	private AbstractNode getTerm() throws ScriptParserException {
		if(Debug)System.out.println("getExpression(): " + currentToken());
		
		AbstractNode f1node = getFactor();
		
		Token peekToken = peekToken();
		while(null != peekToken
				&& (peekToken.checkType(TokenType.MULTIPLICATION)
						|| peekToken.checkType(TokenType.DIVISION))) {
			
			nextToken();
			Token token1 = currentToken();
			
			nextToken();
			AbstractNode f2node = getFactor();
			
			f1node = createBinaryNode(token1, f1node, f2node);
			
			peekToken = peekToken();
		}
		
		return f1node;
	}
	
	/**
	 * The type of the current token decides the node. A factor leaves the current token on its own
	 * last token, and callers peek to see what follows.
	 */
	public AbstractNode getFactor() throws ScriptParserException {
		if(Debug)System.out.println("getFactor current token: " + currentToken());
		
		Token currentToken = currentToken();
		
		switch(currentToken.type){
		case TokenType.IDENTIFIER:
			AbstractObject abstractObject = getIdentifier();
			return abstractObject.parse(this);
		case TokenType.NUMERIC:			
			// A numeric token without a period becomes an Integer, otherwise a Double: "12" gives
			// 12, "1.5" gives 1.5.
			if(-1 == currentToken.content.indexOf(".")) {
				return new ValueNode(Integer.valueOf(currentToken.content));
			}
			else {
				return new ValueNode(Double.valueOf(currentToken.content));
			}
		case TokenType.STRING:
			return new ValueNode(currentToken.content);
		case TokenType.HEXBYTE:
			// consecutive hex tokens are collected into one byte array
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Each token is parsed in base 16 and written as one byte, since
			// ByteArrayOutputStream.write keeps only the low 8 bits; a token "ff" adds byte 0xFF.
			baos.write(Integer.parseInt(currentToken().content, 16));
			
			while(peekToken().checkType(TokenType.HEXBYTE)){
				nextToken();
				
				baos.write(Integer.parseInt(currentToken().content, 16));
			}
			return new ValueNode(baos.toByteArray());
		case 16:
			return new ValueNode(currentToken.content);
		// Only getExpression is parsed inside the parentheses. The peeked token must then be ')',
		// and the parser advances onto it; on failure the error names the '(' token.
		case TokenType.LPAREN:
			nextToken();
			AbstractNode node = getExpression();
			if (!peekToken().checkType(TokenType.RPAREN)){
				throw new UnexpectedTokenException(")", currentToken);
			}
			else {
				nextToken();
			}
			
			return node;
		// A leading minus is skipped, and the following factor is wrapped in a UnaryNode, so -(2 +
		// 3) negates the whole parenthesized sum.
		case TokenType.SUBTRACTION:
			nextToken();
			node = getFactor();
			return createUnaryNode(node);
		}
		
		// Token types not matched above produce null.
		return null;
	}
	
	/**
	 * Maps reserved words to built-in objects; any other identifier becomes a ReferenceObject. The
	 * object is only created here, and getFactor asks it to parse itself.
	 */
	private AbstractObject getIdentifier() throws ScriptParserException {
		Token currentToken = currentToken();
		if(Debug)System.out.println("getIdentifier current token: " + currentToken);
		AbstractObject object = null;
		
		if(currentToken.checkContent("din")) {
			object = new DigitalInputObject();
		}
		else if(currentToken.checkContent("rout")) {
			object = new RelayOutputObject();
		}
		else if(currentToken.checkContent("iin")) {
			object = new FourTwentyInputObject();
		}
		else if(currentToken.checkContent("arrayutils")) {
			object = new ArrayUtilsObject();
		}
		else if(currentToken.checkContent("date")) {
			object = new DateObject();
		}
		else if(currentToken.checkContent("string")) {
			object = new StringObject();
		}
		else {
			object = new ReferenceObject();
		}
		
		return object;
	}
	
	
	private AbstractNode createBinaryNode(Token operator, AbstractNode left, AbstractNode right){
		BinaryNode node = new BinaryNode(operator, left, right);
		if(Debug)System.out.println("createBinaryNode(" + operator + ", " + left + ", " + right + ") = " + node);
		return node;
	}
	
	private AbstractNode createLogicalNode(Token operator, AbstractNode left, AbstractNode right){
		LogicalNode node = new LogicalNode(operator, left, right);
		if(Debug)System.out.println("createLogicalNode(" + operator + ", " + left + ", " + right + ") = " + node);
		return node;
	}
	
	private AbstractNode createUnaryNode(AbstractNode left){
		// The unary node always gets a newly built SUBTRACTION token, since the minus token that
		// was read is not passed in.
		UnaryNode node = new UnaryNode(new Token(TokenType.SUBTRACTION, "0", 0, 0), left);
		if(Debug)System.out.println("createUnaryNode(" + left + ") = " + node);
		return node;
	}
	
	
	private AbstractNode createValueNode(Number value){
		ValueNode node = new ValueNode(value);
		if(Debug)System.out.println("createValueNode(" + value + ") = " + node);
		return node;
	}
	
	/**
	 * Runs the tree built by the most recent parse against the given scope.
	 */
	public Object execute(Scope scope) {
		return  _root.execute(scope);
	}
}
