/*
 * Parses an infix expression string into a tree of AST nodes. The constructor does all the work in
 * order: the Lexer splits the string into tokens, and toPostfix reorders them into postfix with an
 * operator stack and output queue (the shunting-yard method). getTree then evaluates that postfix
 * with a node stack, building binary, logical, unary, value and variable nodes. getTree also
 * records every identifier it meets, so once construction returns, the getters give the expression
 * text, the root node and the identifiers used.
 */
package com.lanlarex.tasker.ast;

import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.debug.DEBUG;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.lexer.TokenType;

import java.util.Stack;

public class ASTParser
{
	private final String _expressionString;
	
	/**
	 * The lexer's tokens; toPostfix walks them through _currentToken and getNextToken, and null in
	 * _currentToken marks the end.
	 */
	private final TokenStream _tokens;
	private Token _currentToken = null;
	
	private boolean _debug;
	
	/**
	 * Shunting-yard state: toPostfix holds operators, '(' and a grouped '!' on the stack until
	 * they move to _outputQueue, and getTree then reads _outputQueue by index without emptying it.
	 */
	private final Stack<Token> _operatorStack = new Stack<Token>();
	private final Queue<Token> _outputQueue = new Queue<Token>();
	/**
	 * getTree enqueues here once for each identifier occurrence, so a name used twice is enqueued
	 * twice.
	 */
	private final Queue<ASTIdentifier> _identifierQueue = new Queue<ASTIdentifier>();
	
	private ASTNode _rootNode;
	
	public ASTParser(String expressionString) throws Exception
	{
		this(expressionString, false);
	}
	
	/**
	 * Any exception from lexing or tree building propagates out of the constructor; with debug
	 * true, or DEBUG.ON, every step is traced to System.out.
	 */
	public ASTParser(String expressionString, boolean debug) throws Exception
	{
		_expressionString = expressionString;
		_debug = debug;
		
		if (_debug || DEBUG.ON) System.out.println("expressionString: " + expressionString);
		
		Queue<Token> tokenQueue = new Queue<Token>();
		if (_debug || DEBUG.ON) System.out.println("lexer parse");
		Lexer.parse(tokenQueue, expressionString);
		if (_debug || DEBUG.ON) System.out.println("create token stream");
		_tokens = new TokenStream(tokenQueue);
		_currentToken = _tokens.getCurrent();
		if (_debug || DEBUG.ON) System.out.println("parse(): " + _currentToken);
		
		// parse the tokens into postfix order in _outputQueue
		toPostfix();
		
		// create the tree and identifier queue
		_rootNode = getTree();
	}
	
	public String getExpressionString()
	{
		return _expressionString;
	}
	
	public ASTNode getRootNode()
	{
		return _rootNode;
	}
	
	/**
	 * Filled by getTree, so it is complete once the constructor returns.
	 */
	public Queue<ASTIdentifier> getUsedIdentifiers()
	{
		return _identifierQueue;
	}
	
	// build the node tree from the postfix output queue
	private ASTNode getTree()
	{
		Stack<ASTNode> nodeStack = new Stack<ASTNode>();

		if (_debug || DEBUG.ON)
		{
			System.out.println("_outputQueue.size(): " + _outputQueue.size());
			for (int j = 0; j < _outputQueue.size(); j++)
			{
				Token token = _outputQueue.elementAt(j);
				System.out.print(token + ", ");
			}
			System.out.println("");
		}
		
		// Postfix evaluation: operands push nodes, and each operator pops its operands and pushes
		// the node built from them. For din[3].state > 0 && din[3].state < 2, whose postfix is
		// din[3].state 0 > din[3].state 2 < &&, the stack ends with one && node over the two
		// comparisons.
		for (int i = 0; i < _outputQueue.size(); i++)
		{
			Token token = _outputQueue.elementAt(i);
			
			if (_debug || DEBUG.ON) System.out.println("token[" + i + "]: " + token);
			
			// put the token onto the stack
			ASTNode node;
			if (!isTokenOperator(token))
			{
				// Only identifiers already combined by toPostfix reach here, so din[3].state gives
				// one variable node and one identifier entry.
				if (token.equals(TokenType.IDENTIFIER))
				{
					node = ASTVariableNode.getNode(token.content);
					if (_debug || DEBUG.ON) System.out.println("variable node: " + node.getClass() + " " + node);
					nodeStack.push(node);
					
					ASTIdentifier identifier = ASTIdentifier.getIdentifier(token.content);
					_identifierQueue.enqueue(identifier);
				}
				else if (token.equals(TokenType.NUMERIC))
				{
					// Every number becomes a double, so 2 and 2.0 give the same value.
					double value = Double.valueOf(token.content);
					node = createValueNode(value);
					nodeStack.push(node);
				}
				else if (TokenType.EXCLAIMATION == token.type) // '!'
				{
					// '!' is not in isTokenOperator, so it arrives on this branch and takes one
					// operand, the node just before it in postfix order.
					ASTNode right = nodeStack.pop();
					
					node = createUnaryNode(token, right);
					
					if (null != node)
						nodeStack.push(node);
				}
			}
			else // it is an operator
			{
				// The right operand is on top because it was pushed last: for 7 4 % the pops give
				// right 4 and left 7. Too few operands makes Stack.pop throw EmptyStackException
				// out of the constructor.
				ASTNode right = nodeStack.pop();
				ASTNode left = nodeStack.pop();
				
				// arithmetic
				if (token.equals(TokenType.ADDITION) || token.equals(TokenType.SUBTRACTION) ||
					token.equals(TokenType.MULTIPLICATION) || token.equals(TokenType.DIVISION) ||
					token.equals(TokenType.MODULUS))
				{
					node = createBinaryNode(token, left, right);
				}
				// logical
				else if (token.equals(TokenType.LOGICALAND) ||
					token.equals(TokenType.LOGICALOR) || token.equals(TokenType.LOGICALXOR) ||
					token.equals(TokenType.DOUBLEEQUALS) || token.equals(TokenType.NOTEQUALS) ||
					token.equals(TokenType.GREATERTHAN) || token.equals(TokenType.GREATERTHANEQUALS) ||
					token.equals(TokenType.LESSTHAN) || token.equals(TokenType.LESSTHANEQUALS))
				{
					// Comparisons, &&, || and the XOR token all become logical nodes; only + - * /
					// % become binary nodes.
					node = createLogicalNode(token, left, right);
				}
				else
					node = null;
				
				if (null != node)
					nodeStack.push(node);
			}

			if (_debug || DEBUG.ON)
			{
				System.out.print("   working stack: ");
				for (int j = 0; j < nodeStack.size(); j++)
				{
					ASTNode n = nodeStack.elementAt(j);
					System.out.print(n + ", ");
				}
				System.out.println("");
			}
		}
		
		// The top node is the root; if malformed input leaves more than one node, the ones below
		// it are not used.
		return nodeStack.pop();
	}
	
	private void toPostfix()
	{
		// exclamation point has to be placed closer to the var than other operators (since it is unary)
		Token unaryToken = null;
		// Only one pending '!' is held. It is queued right after the next identifier or number, or
		// after the group of a '(' that comes first, and a second '!' before that replaces it.
		while (null != _currentToken)
		{
			if (_debug || DEBUG.ON) System.out.println("_currentToken: " + _currentToken);
			
			// combine the tokens into larger identifier strings
			if (isCurrentToken(TokenType.IDENTIFIER))
			{
				// Gathers a run of $, names, numbers, '.', '[' and ']' into one IDENTIFIER, so
				// din, [, 3, ], ., state becomes din[3].state; the run must start with a name
				// token to get here.
				String identifierString = "";
				while (null != _currentToken && (
					TokenType.DOLLAR == _currentToken.type
					|| TokenType.IDENTIFIER == _currentToken.type
					|| TokenType.NUMERIC == _currentToken.type
					|| TokenType.PERIOD == _currentToken.type
					|| TokenType.LBRACKET == _currentToken.type
					|| TokenType.RBRACKET == _currentToken.type))
				{
					identifierString += _currentToken.content;
					getNextToken();
				}
				Token token = new Token(TokenType.IDENTIFIER, identifierString, 0, 0);
				_outputQueue.enqueue(token);
				if (_debug || DEBUG.ON) System.out.println("[" + token.content + "] pushed to output queue");
				
				// A '!' waiting for this operand is queued right after it, giving x ! so that it
				// applies to this operand alone: !x == 0 becomes x ! 0 ==, that is (!x) == 0.
				if (null != unaryToken)
				{
					_outputQueue.enqueue(unaryToken);
					if (_debug || DEBUG.ON) System.out.println("[" + unaryToken.content + "] pushed to output queue");
					unaryToken = null;
				}
			}
			// the token is a number, send to the output queue
			else if (isCurrentToken(TokenType.NUMERIC))
			{
				_outputQueue.enqueue(_currentToken);
				if (_debug || DEBUG.ON) System.out.println("[" + _currentToken.content + "] pushed to output queue");
				getNextToken();
				
				if (null != unaryToken)
				{
					_outputQueue.enqueue(unaryToken);
					if (_debug || DEBUG.ON) System.out.println("[" + unaryToken.content + "] pushed to output queue");
					unaryToken = null;
				}
			}
			// an operator
			else if (isTokenOperator(_currentToken))
			{
				Token peekToken = (0 != _operatorStack.size()) ? _operatorStack.peek() : null;
				// Pops while the top is an operator that must run first:
				// compareOperatorPrecendence is positive when the top binds tighter, or binds the
				// same and is arithmetic. For 7 % 4 * 2 the '%' is popped before '*' is pushed,
				// giving 7 4 % 2 *, that is (7 % 4) * 2. The loop stops at '(' and at a stacked
				// '!', which isTokenOperator rejects.
				while (null != peekToken && !peekToken.equals(TokenType.LPAREN) && isTokenOperator(peekToken) && 0 < compareOperatorPrecendence(peekToken, _currentToken))
				{
					Token token = _operatorStack.pop();
					_outputQueue.enqueue(token);
					if (_debug || DEBUG.ON) System.out.println("[" + token.content + "] pushed to output queue");
					
					peekToken = (0 != _operatorStack.size()) ? _operatorStack.peek() : null;
				}
				
				_operatorStack.push(_currentToken);
				if (_debug || DEBUG.ON) System.out.println("[" + _currentToken.content + "] pushed to operator stack");
				getNextToken();
			}
			// open parentheses
			else if (isCurrentToken(TokenType.LPAREN))
			{
				// a pending '!' waits below the '(' and applies to the whole group
				if (null != unaryToken)
				{
					_operatorStack.push(unaryToken);
					unaryToken = null;
				}
				_operatorStack.push(_currentToken);
				if (_debug || DEBUG.ON) System.out.println("[" + _currentToken.content + "] pushed to operator stack");
				getNextToken();
			}
			// unary operator
			else if (isCurrentToken(TokenType.EXCLAIMATION))
			{
				// place it in the queue with the next number or variable
				unaryToken = _currentToken;
				getNextToken();
			}
			// closing parentheses
			else if (isCurrentToken(TokenType.RPAREN))
			{
				// Moves operators back to the matching '(' so that all of a group's operators
				// reach the queue before anything outside it.
				while (0 != _operatorStack.size() && TokenType.LPAREN != _operatorStack.peek().type)
				{
					Token token = _operatorStack.pop();
					_outputQueue.enqueue(token);
					if (_debug || DEBUG.ON) System.out.println("[" + token.content + "] pushed to output queue");
				}
				
				// pop off the open parenthesis
				if (0 != _operatorStack.size())
					_operatorStack.pop();
				
				// then the '!' that came before it
				if (0 != _operatorStack.size() && TokenType.EXCLAIMATION == _operatorStack.peek().type)
					_outputQueue.enqueue(_operatorStack.pop());
				
				getNextToken();
			}
			
			if (_debug || DEBUG.ON) printOperatorStack();
			if (_debug || DEBUG.ON) printOutputQueue();
		}
		
		// pop the remaining operators from the stack into the queue
		while (0 != _operatorStack.size())
		{
			// Remaining operators leave from the top down, so tighter ones stacked later go first:
			// a || b && c ends as a b c && ||, that is a || (b && c).
			Token token = _operatorStack.pop();
			_outputQueue.enqueue(token);
			if (_debug || DEBUG.ON) System.out.println("[" + token.content + "] pushed to output queue");
		}
		
		if (_debug || DEBUG.ON) printOperatorStack();
		if (_debug || DEBUG.ON) printOutputQueue();
	}
	
	private void printOperatorStack()
	{
		System.out.print("   operator stack: ");
		for (int i = 0; i < _operatorStack.size(); i++)
		{
			Token t = _operatorStack.elementAt(i);
			System.out.print(t.content + ", ");
		}
		System.out.println("");
	}
	
	private void printOutputQueue()
	{
		System.out.print("   output queue: ");
		for (int i = 0; i < _outputQueue.size(); i++)
		{
			Token t = _outputQueue.elementAt(i);
			System.out.print(t.content + ", ");
		}
		System.out.println("");
	}
	
	// create the ASTBinaryNode
	private ASTNode createBinaryNode(Token operator, ASTNode left, ASTNode right)
	{
		ASTBinaryNode node = new ASTBinaryNode(operator, left, right);
		if (_debug || DEBUG.ON) System.out.println("createBinaryNode(" + operator + ", " + left + ", " + right + ") = " + node);
		return node;
	}
	
	// create the ASTLogicalNode
	private ASTNode createLogicalNode(Token operator, ASTNode left, ASTNode right)
	{
		ASTLogicalNode node = new ASTLogicalNode(operator, left, right);
		if (_debug || DEBUG.ON) System.out.println("createLogicalNode(" + operator + ", " + left + ", " + right + ") = " + node);
		return node;
	}
	
	private ASTNode createUnaryNode(Token operator, ASTNode right)
	{
		ASTUnaryNode node = new ASTUnaryNode(operator, right);
		if (_debug || DEBUG.ON) System.out.println("createUnaryNode(" + operator + ", " + right + ") = " + node);
		return node;
	}
	
	private ASTNode createValueNode(Number value)
	{
		ASTValueNode node = new ASTValueNode(value);
		if (_debug || DEBUG.ON) System.out.println("createValueNode(" + value + ") = " + node);
		return node;
	}
	
	private void getNextToken()
	{
		if (_debug || DEBUG.ON) System.out.println("getNextToken.isEmpty: " + _tokens.isEmpty());
		// Once the stream reports empty, or the current token is already null, the current token
		// becomes null, which ends the toPostfix loop.
		if (!_tokens.isEmpty() && null != _currentToken)
		{
			_currentToken = _tokens.nextToken();
			if (_debug || DEBUG.ON) System.out.println("token: " + _currentToken);
		}
		else
			_currentToken = null;
	}
	
	private boolean isCurrentToken(int tokenType)
	{
		// Reached only inside toPostfix's loop, where _currentToken has just been checked as
		// non-null.
		return _currentToken.type == tokenType;
	}
	
	private boolean isTokenOperator(Token token)
	{
		if (_debug || DEBUG.ON) System.out.println("token operator? " + token.content);
		
		// '!', '(' and ')' are not in this list, so toPostfix handles them in their own branches
		// and the precedence loop never pops them.
		return (TokenType.ADDITION == token.type)
			|| (TokenType.SUBTRACTION == token.type)
			|| (TokenType.MULTIPLICATION == token.type)
			|| (TokenType.DIVISION == token.type)
			|| (TokenType.MODULUS == token.type)
			|| (TokenType.LOGICALOR == token.type)
			|| (TokenType.LOGICALAND == token.type)
			|| (TokenType.LOGICALXOR == token.type)
			|| (TokenType.DOUBLEEQUALS == token.type)
			|| (TokenType.NOTEQUALS == token.type)
			|| (TokenType.LESSTHAN == token.type)
			|| (TokenType.LESSTHANEQUALS == token.type)
			|| (TokenType.GREATERTHAN == token.type)
			|| (TokenType.GREATERTHANEQUALS == token.type);
	}
	
	// returns an integer < 0 if token2 is > token1
	private int compareOperatorPrecendence(Token token1, Token token2)
	{
		// Equal-precedence arithmetic returns 1, so a - b + c pops the '-' first and groups as (a
		// - b) + c. Equal comparison or logical operators return 0 and stay stacked, so a == b ==
		// c becomes a b c == ==, that is a == (b == c).
		int token1Precedence = getOperatorPrecendence(token1.type);
		int token2Precedence = getOperatorPrecendence(token2.type);
		
		if (_debug || DEBUG.ON) System.out.println("compare operators: " + token1.content + "[" + token1Precedence + "] >? " + token2.content + "[" + token2Precedence + "]");

		if (token1Precedence != token2Precedence)
			return token1Precedence - token2Precedence;
		
		if (token1.equals(TokenType.ADDITION) || token1.equals(TokenType.SUBTRACTION) || token1.equals(TokenType.MULTIPLICATION) || token1.equals(TokenType.DIVISION) || token1.equals(TokenType.MODULUS))
			return 1;
		
		return 0;
	}
	
	// returns a number for the precendence, higher precendence is higher number
	private int getOperatorPrecendence(int operator)
	{
		// Types with no case get 0, below every listed operator.
		switch (operator)
		{
			case TokenType.LPAREN: return 15;
			case TokenType.RPAREN: return 15;
			// Higher binds tighter: * / % at 12 over + - at 11, then the comparisons, then the XOR
			// token at 6, && at 4, and || lowest at 3.
			case TokenType.MULTIPLICATION: return 12;
			case TokenType.DIVISION: return 12;
			case TokenType.MODULUS: return 12;
			case TokenType.ADDITION: return 11;
			case TokenType.SUBTRACTION: return 11;
			case TokenType.DOUBLEEQUALS: return 8;
			case TokenType.NOTEQUALS: return 8;
			case TokenType.LESSTHAN: case TokenType.GREATERTHAN: case TokenType.GREATERTHANEQUALS: case TokenType.LESSTHANEQUALS: return 9;	// < > >= <= bind tighter than == and !=
			case TokenType.LOGICALOR: return 3;
			case TokenType.LOGICALAND: return 4;
			case TokenType.LOGICALXOR: return 6;
		}
		return 0;
	}
	
	
}
