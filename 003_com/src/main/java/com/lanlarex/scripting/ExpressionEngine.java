/*
 * Parses a script by recursive descent into a tree under one root block, then runs that tree
 * against a scope. parse lexes the script into the queue that the token stream reads, and the root
 * block then calls back into parseStatement and the level methods. The levels nest from weakest to
 * strongest binding: logical, comparison, additive, multiplicative, then factors. All of them
 * share one cursor: a method starts with the current token on the first token of its construct and
 * returns with it on that construct's last token, using peekToken to decide whether to go on.
 * execute must follow parse.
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
import com.lanlarex.scripting.objects.EnvironObject;
import com.lanlarex.scripting.objects.FourTwentyInputObject;
import com.lanlarex.scripting.objects.FourTwentyOutputObject;
import com.lanlarex.scripting.objects.IntObject;
import com.lanlarex.scripting.objects.MathObject;
import com.lanlarex.scripting.objects.PrintObject;
import com.lanlarex.scripting.objects.ReferenceObject;
import com.lanlarex.scripting.objects.RegistryObject;
import com.lanlarex.scripting.objects.RelayOutputObject;
import com.lanlarex.scripting.objects.StringObject;
import com.lanlarex.scripting.objects.TempProbeObject;
import com.lanlarex.scripting.objects.TenVoltInputObject;
import com.lanlarex.scripting.objects.TenVoltOutputObject;
import com.lanlarex.scripting.objects.TimeObject;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;
import com.dallelor.janoslib.lexer.TokenStream;

import java.io.ByteArrayOutputStream;

public class ExpressionEngine implements ScriptParser {
	private boolean Debug = false;
	private final Queue _tokenQueue = new Queue();
	private final TokenStream _tokens = new TokenStream(_tokenQueue);
	private final BlockObject _root = new BlockObject();
	private String _script;
	
	public boolean shouldDebug(){ return Debug; }
	/**
	 * Turning debug on also enables the token stream's own tracing.
	 */
	public void setDebug(boolean shouldDebug){ Debug = shouldDebug; _tokens.printDebug(shouldDebug); }
	
	public void parse(String script) throws Exception{
		_script = script;
		// The stream is cleared first so tokens left from an earlier parse are not read again.
		_tokens.clear();
		// The lexer logs a character it does not know, with its line, and returns -1.
		if(0 > Lexer.parse(_tokenQueue, script)) throw new ScriptParserException("script holds a character the language does not know");
		_root.parse(this);
	}
	
	public Token currentToken(){ return _tokens.currentToken(); }
	public Token nextToken(){ 
		Token nextToken = _tokens.nextToken();
		if(Debug) System.out.println(String.format("   next token: %s", nextToken.toString()));
		return nextToken;
	}
	
	public Token peekToken(){ 
		Token peekToken = _tokens.peekToken();
		if(Debug){
			if(null != peekToken) System.out.println(String.format("   peek token: %s", peekToken.toString()));
			else System.out.println("   peek token: null");
		}
		return peekToken;
	}
	
	public boolean isEmpty(){ return _tokens.isEmpty(); }
	
	/**
	 * The statement kind is chosen from the current token and the one after it: "print" and "set"
	 * are keywords, "x = 1" is an assignment because the next token is '=', and anything else is
	 * parsed as a bare expression.
	 */
	public AbstractNode parseStatement() throws ScriptParserException{
		Token currentToken = _tokens.getCurrent();
		if(Debug) System.out.println(String.format("getStatement(%s)", currentToken.toString()));
		AbstractObject retObject = null; 
		
		if(currentToken.checkContent("print")){
			retObject = new PrintObject();
			retObject.parse(this);
		}
		else if(currentToken.checkContent("set")){
			// Moves past "set" so the assignment starts at its target name, as in the '=' case.
			nextToken();
			retObject = new AssignmentObject();
			retObject.parse(this);
		}
		else if(!_tokens.isEmpty() && peekToken().checkType(TokenType.ASSIGNMENT)){
			retObject = new AssignmentObject();
			retObject.parse(this);
		}
		else{
			// A bare expression returns without the ';' handling below.
			return getObject();
		}
		
		if(!isEmpty() && !nextToken().checkType(TokenType.SEMICOLON)){
			throw new UnexpectedTokenException(";", currentToken());
		}
		if(!isEmpty()) nextToken();
		return retObject;
	}
	
	public AbstractNode getObject() throws ScriptParserException{
		if(Debug) System.out.println("getObject current token: " + currentToken().toString());
		return getLogical();
	}
	
	public AbstractNode getLogical() throws ScriptParserException{
		if(Debug) System.out.println("getLogical current token: " + currentToken().toString());
		
		AbstractNode cNode = getComparison();
		
		// stop at ';', ',', ')' or ']'
		Token peekToken = peekToken();
		if(null != peekToken && (
				peekToken.checkType(TokenType.SEMICOLON) ||
				peekToken.checkType(TokenType.COMMA) ||
				peekToken.checkType(TokenType.RPAREN) ||
				peekToken.checkType(TokenType.RBRACKET))){
			return cNode;
		}
		
		// '&&' and '||' join comparisons, left to right: "a > 1 && b < 2 || c" is ((a > 1 && b < 2)
		// || c).
		while(null != peekToken && (peekToken.checkType(TokenType.LOGICALAND) || peekToken.checkType(TokenType.LOGICALOR))){
			Token token = nextToken();
			if(Debug) System.out.println("getLogical operator token: " + token.toString());
			nextToken();
			cNode = createLogicalNode(token, cNode, getComparison());
			peekToken = peekToken();
		}
		return cNode;
	}
	
	public AbstractNode getComparison() throws ScriptParserException{
		if(Debug) System.out.println("getComparison current token: " + currentToken().toString());
		
		AbstractNode eNode = getExpression();
		
		// stop at ';', ',', ')' or ']', and at '&&' or '||', which getLogical takes
		Token peekToken = peekToken();
		if(null != peekToken && (
				peekToken.checkType(TokenType.SEMICOLON) ||
				peekToken.checkType(TokenType.COMMA) ||
				peekToken.checkType(TokenType.RPAREN) ||
				peekToken.checkType(TokenType.RBRACKET) ||
				peekToken.checkType(TokenType.LOGICALAND) ||
				peekToken.checkType(TokenType.LOGICALOR))){
			return eNode;
		}
		
		// Any other next token is taken as the operator, and a second advance lands on the right
		// operand. Recursing for that operand chains to the right, so "a op b op c" becomes
		// Logical(op, a, Logical(op, b, c)).
		if(!_tokens.isEmpty()){
			Token token = nextToken();
			if(Debug) System.out.println("getComparison operator token: " + token.toString());
			nextToken();
			AbstractNode cNode = getComparison();
			return createLogicalNode(token, eNode, cNode);
		}
		return eNode;
	}
	
	private AbstractNode getExpression() throws ScriptParserException{
		if(Debug) System.out.println(String.format("getExpression(): %s", currentToken().toString()));
		
		AbstractNode t1node = getTerm();

		Token peekToken = peekToken();
		// This loop makes '+' and '-' left-associative: "1 - 2 - 3" builds Binary(-, Binary(-, 1,
		// 2), 3), which is -4. Each round moves onto the operator, keeps it, then moves onto the
		// first token of the right term.
		while(null != peekToken){
			if(peekToken.checkType(TokenType.ADDITION)){
				nextToken();
				Token token1 = currentToken();
				nextToken();
				
				AbstractNode t2node = getTerm();
				t1node = createBinaryNode(token1, t1node, t2node);
			}
			else if(peekToken.checkType(TokenType.SUBTRACTION)){
				nextToken();
				Token token1 = currentToken();
				nextToken();
				
				AbstractNode t2node = getTerm();
				t1node = createBinaryNode(token1, t1node, t2node);
			}
			else{
				break;
			}
			peekToken = peekToken();
		}
		
		return t1node;
	}
	
	private AbstractNode getTerm() throws ScriptParserException{
		if(Debug) System.out.println(String.format("getTerm(): %s", currentToken().toString()));
		
		// Because '*' and '/' are handled below the additive level, "2 + 3 * 4" gives
		// getExpression the term 2 and then the term 3 * 4, building Binary(+, 2, Binary(*, 3,
		// 4)).
		AbstractNode f1node = getFactor();

		Token peekToken = peekToken();
		while(null != peekToken){
			if(peekToken.checkType(TokenType.MULTIPLICATION)){
				nextToken();
				Token token1 = currentToken();
				nextToken();
				
				AbstractNode f2node = getFactor();
				f1node = createBinaryNode(token1, f1node, f2node);
			}
			else if(peekToken.checkType(TokenType.DIVISION)){
				nextToken();
				Token token1 = currentToken();
				nextToken();
				
				AbstractNode f2node = getFactor();
				f1node = createBinaryNode(token1, f1node, f2node);
			}
			else{
				break;
			}
			peekToken = peekToken();
		}
		
		return f1node;
	}
	
	public AbstractNode getFactor() throws ScriptParserException{
		if(Debug) System.out.println(String.format("getFactor(): %s", currentToken().toString()));
		
		Token currentToken = currentToken();
		AbstractObject object;
		switch(currentToken.type){
			// identifier
			case TokenType.IDENTIFIER:
				object = getIdentifier();
				return object.parse(this);
			// number
			case TokenType.NUMERIC:
				// Content without a '.' becomes an Integer, so "12" gives 12 and "1.5" gives a
				// Double.
				if(-1 == currentToken.content.indexOf(".")) return new ValueNode(Integer.valueOf(currentToken.content));
				return new ValueNode(Double.valueOf(currentToken.content));
			// string
			case TokenType.STRING:
				return new ValueNode(currentToken.content);
			// consecutive hex bytes are collected into one byte array
			case TokenType.HEXBYTE:
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Each token's content is parsed as base 16 and its low 8 bits written, so content
				// 96 adds the byte 150. The loop then absorbs every directly following token of
				// the same type into the same array.
				baos.write(Integer.parseInt(this.currentToken().content, 16));
				
				while(null != this.peekToken() && this.peekToken().checkType(TokenType.HEXBYTE)){
					this.nextToken();
					baos.write(Integer.parseInt(this.currentToken().content, 16));
				}
				return new ValueNode(baos.toByteArray());
			case 16:
				return new ValueNode(currentToken.content);
			// '('
			case TokenType.LPAREN:
				// Only an additive expression is parsed inside parentheses. Afterwards the next
				// token must be ')', and the cursor ends on it. The error reports the '(' token
				// that was current on entry.
				AbstractNode node;
				nextToken();
				node = getExpression();
				if(!peekToken().checkType(TokenType.RPAREN)){
					throw new UnexpectedTokenException(")", currentToken);
				}
				else nextToken();
				return node;
			// unary '-'
			case TokenType.SUBTRACTION:
				// The minus applies to a single factor only, so "-2 * 3" becomes Binary(*,
				// Unary(2), 3).
				AbstractNode operand;
				nextToken();
				operand = getFactor();
				return createUnaryNode(operand);
			default:
				break;
		}
		// Any other token is no value, and the script is wrong here.
		throw new UnexpectedTokenException("value", currentToken);
	}
	
	/**
	 * Maps a built-in object keyword to its parser without advancing, and both "reg" and
	 * "registry" map to the same one. Any other name becomes a ReferenceObject.
	 */
	private AbstractObject getIdentifier() throws ScriptParserException{
		Token currentToken = currentToken();
		if(Debug) System.out.println(String.format("getIdentifier(): %s", currentToken().toString()));
		
		AbstractObject retObject = null; 
		if(currentToken.checkContent("din")) retObject = new DigitalInputObject();
		else if(currentToken.checkContent("rout")) retObject = new RelayOutputObject();
		else if(currentToken.checkContent("iin")) retObject = new FourTwentyInputObject();
		else if(currentToken.checkContent("iout")) retObject = new FourTwentyOutputObject();
		else if(currentToken.checkContent("vin")) retObject = new TenVoltInputObject();
		else if(currentToken.checkContent("vout")) retObject = new TenVoltOutputObject();
		else if(currentToken.checkContent("arrayutils")) retObject = new ArrayUtilsObject();
		else if(currentToken.checkContent("date")) retObject = new DateObject();
		else if(currentToken.checkContent("time")) retObject = new TimeObject();
		else if(currentToken.checkContent("string")) retObject = new StringObject();
		else if(currentToken.checkContent("temp")) retObject = new TempProbeObject();
		else if(currentToken.checkContent("env")) retObject = new EnvironObject();
		else if(currentToken.checkContent("reg") || 
				currentToken.checkContent("registry")) retObject = new RegistryObject();
		else if(currentToken.checkContent("math")) retObject = new MathObject();
		else if(currentToken.checkContent("int")) retObject = new IntObject();
		else retObject = new ReferenceObject();
		return retObject;
	}
	
	private AbstractNode createBinaryNode(Token operator, AbstractNode left, AbstractNode right) {
		BinaryNode node = new BinaryNode(operator, left, right);
		if(Debug) System.out.println(String.format("createBinarylNode(%s, %s, %s) = %s", operator.toString(), left.toString(), right.toString(), node.toString()));
		return node;
	}
	
	private AbstractNode createLogicalNode(Token operator, AbstractNode left, AbstractNode right) {
		LogicalNode node = new LogicalNode(operator, left, right);
		if(Debug) System.out.println(String.format("createLogicalNode(%s, %s, %s) = %s", operator.toString(), left.toString(), right.toString(), node.toString()));
		return node;
	}
	
	private AbstractNode createUnaryNode(AbstractNode left) {
		// The node gets a newly built type-45 token, because getFactor has already moved past the
		// '-' token from the stream.
		UnaryNode node = new UnaryNode(new Token(TokenType.SUBTRACTION, "0", 0, 0), left);
		if(Debug) System.out.println("createUnaryNode(" + left + ") = " + node);
		return node;
	}
	
	private AbstractNode createValueNode(Number value) {
		ValueNode node = new ValueNode(value);
		if(Debug) System.out.println("createValueNode(" + value + ") = " + node);
		return node;
	}

	public Object execute(Scope scope){
		return _root.execute(scope);
	}
}
