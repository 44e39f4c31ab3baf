package unnamed;

import java.util.Vector;

import SeldeNor.TextInputMIDlet;

/**
 * Reads one expression of the program language into a tree of Expression nodes. Lowest first:
 * comparisons (= != < > <= >=), then + and -, * and /, unary minus, ^ (right to left), and the
 * operands: numbers (2.5, 1e-8), pi, e, variables, array cells a[i,j], built-in functions and
 * user functions f(x,y), and parentheses.
 */
public final class ExpressionParser
{
	/** The built-ins the help lists, by their UnaryFunctionNode opcode; fact is 19. */
	private static final String[] builtins =
	{	"sqrt", "exp", "ln", "log", "sin", "cos", "tan", "sinh", "cosh", "tanh",
		"asin", "acos", "atan", "abs", "floor", "ceil", "sign"
	};

	/** NaN until parse has read a whole expression, then 0. */
	public double value = Double.NaN;
	private final String text;
	private int pos;

	/**
	 * The expression follows the '\t' at start and runs to the end of text. The canvas and the
	 * last argument are not kept.
	 */
	public ExpressionParser( TextEditorCanvas canvas, String text, int start, int depth )
	{
		this.text = text;
		pos = start + 1;
	}

	public final Expression parse( TextInputMIDlet midlet )
	{
		Expression root = comparison();
		if ( peek() == ',' )
			throw error( CalcStrings.semicolonMessages );
		if ( peek() != 0 )
			throw unexpected();
		value = 0.0;
		return root;
	}

	private Expression comparison()
	{
		Expression left = sum();
		while ( true )
		{
			char c = peek();
			if ( c != '=' && c != '<' && c != '>' && !(c == '!' && next( 1 ) == '=') )
				return left;
			pos++;
			if ( next( 0 ) == '=' && c != '=' )
			{
				pos++;
				c = c == '<' ? 'l' : c == '>' ? 'g' : '!';
			}
			left = new OperatorNode( c, left, sum() );
		}
	}

	private Expression sum()
	{
		Expression left = term();
		for ( char c = peek(); c == '+' || c == '-'; c = peek() )
		{
			pos++;
			left = new OperatorNode( c, left, term() );
		}
		return left;
	}

	private Expression term()
	{
		Expression left = unary();
		for ( char c = peek(); c == '*' || c == '/'; c = peek() )
		{
			pos++;
			left = new OperatorNode( c, left, unary() );
		}
		return left;
	}

	private Expression unary()
	{
		char c = peek();
		if ( c == '-' || c == '+' )
		{
			pos++;
			Expression operand = unary();
			return c == '-' ? new NegateNode( operand ) : operand;
		}
		Expression base = operand();
		if ( peek() == '^' )
		{
			pos++;
			return new OperatorNode( '^', base, unary() );
		}
		return base;
	}

	private Expression operand()
	{
		char c = peek();
		int start = pos;
		if ( c >= '0' && c <= '9' || c == '.' )
		{
			while ( isDigit( next( 0 ) ) || next( 0 ) == '.' )
				pos++;
			if ( (next( 0 ) == 'e' || next( 0 ) == 'E')
					&& (isDigit( next( 1 ) ) || (next( 1 ) == '-' || next( 1 ) == '+') && isDigit( next( 2 ) )) )
			{
				pos += 2;
				while ( isDigit( next( 0 ) ) )
					pos++;
			}
			try
			{ return new NumberNode( this, Double.parseDouble( text.substring( start, pos ) ) ); }
			catch ( NumberFormatException e )
			{ throw error( CalcStrings.syntaxErrorMessages ); }
		}
		if ( isLetter( c ) )
		{
			while ( isLetter( next( 0 ) ) || isDigit( next( 0 ) ) )
				pos++;
			String name = text.substring( start, pos );
			if ( peek() == '(' )
			{
				pos++;
				Expression[] args = arguments( ')', CalcStrings.closeParenMessages );
				for ( int opcode = 0; opcode <= 19; opcode++ )
					if ( name.equals( opcode == 19 ? "fact" : opcode < builtins.length ? builtins[opcode] : null ) )
					{
						if ( args.length != 1 )
							throw error( CalcStrings.invalidParamMessages );
						return new UnaryFunctionNode( this, opcode, args[0] );
					}
				return new OperatorNode( '(', new VariableNode( name ), new ArgListNode( args ) );
			}
			if ( peek() == '[' )
			{
				pos++;
				return new OperatorNode( '[', new VariableNode( name ), new ArgListNode( arguments( ']', CalcStrings.closeBracketMessages ) ) );
			}
			if ( name.equals( "pi" ) )
				return new NumberNode( this, Math.PI );
			if ( name.equals( "e" ) )
				return new NumberNode( this, Math.E );
			return new VariableNode( name );
		}
		if ( c == '(' )
		{
			pos++;
			Expression inner = comparison();
			if ( peek() != ')' )
				throw error( CalcStrings.closeParenMessages );
			pos++;
			return inner;
		}
		if ( c == 0 )
			throw error( CalcStrings.syntaxErrorMessages );
		throw unexpected();
	}

	/** Reads comma-separated expressions up to close, which it passes. */
	private Expression[] arguments( char close, String[] missing )
	{
		Vector list = new Vector();
		if ( peek() != close )
		{
			list.addElement( comparison() );
			while ( peek() == ',' )
			{
				pos++;
				list.addElement( comparison() );
			}
		}
		if ( peek() != close )
			throw error( missing );
		pos++;
		Expression[] args = new Expression[list.size()];
		list.copyInto( args );
		return args;
	}

	/** The next character after any spaces, with pos on it; 0 at the end of the text. */
	private char peek()
	{
		while ( next( 0 ) == ' ' )
			pos++;
		return next( 0 );
	}

	private char next( int ahead )
	{
		return pos + ahead < text.length() ? text.charAt( pos + ahead ) : 0;
	}

	private static boolean isDigit( char c )
	{ return c >= '0' && c <= '9'; }

	private static boolean isLetter( char c )
	{ return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_'; }

	private EvalException unexpected()
	{
		return new EvalException( CalcStrings.unexpectedTokenMessages[TextEditorCanvas.localeIndex] + peek() + "'" );
	}

	private static EvalException error( String[] messages )
	{
		return new EvalException( messages[TextEditorCanvas.localeIndex] );
	}
}
