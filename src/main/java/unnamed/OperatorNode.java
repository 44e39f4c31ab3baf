package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The binary operators. '+', '-', '*', '/' and '^' compute; '=', '!' (for !=), '<', '>', 'l'
 * (for <=) and 'g' (for >=) compare and give 1 or 0. '[' reads the array cell named by left at
 * the indices in right, an ArgListNode. '(' calls the user function named by left with the
 * arguments in right; a definition is bound under the function's name and '(' as a node whose
 * left is the ArgListNode of its parameters and whose right is its body.
 */
public final class OperatorNode extends BinaryNode
{
	public char operator;

	public OperatorNode( char operator, Expression left, Expression right )
	{
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public final double evaluate( Hashtable bindings )
	{
		if ( operator == '[' )
			return new VariableNode( cellName( bindings ) ).evaluate( bindings );
		if ( operator == '(' )
			return call( bindings );
		double a = left.evaluate( bindings );
		double b = right.evaluate( bindings );
		switch ( operator )
		{
			case '+': return a + b;
			case '-': return a - b;
			case '*': return a * b;
			case '/': return a / b;
			case '^': return power( a, b );
			case '=': return a == b ? 1 : 0;
			case '!': return a != b ? 1 : 0;
			case '<': return a < b ? 1 : 0;
			case '>': return a > b ? 1 : 0;
			case 'l': return a <= b ? 1 : 0;
			default: return a >= b ? 1 : 0;
		}
	}

	/** The binding name of an array cell: a[2,3] is "a[2.0,3.0]". */
	public final String cellName( Hashtable bindings )
	{
		Expression[] indices = ((ArgListNode) right).args;
		StringBuffer name = new StringBuffer( ((VariableNode) left).name ).append( '[' );
		for ( int i = 0; i < indices.length; i++ )
		{
			if ( i > 0 )
				name.append( ',' );
			name.append( indices[i].evaluate( bindings ) );
		}
		return name.append( ']' ).toString();
	}

	/** Evaluates the body with each parameter bound to its argument's value. */
	private double call( Hashtable bindings )
	{
		String name = ((VariableNode) left).name;
		OperatorNode definition = (OperatorNode) bindings.get( name + "(" );
		if ( definition == null )
			throw new EvalException( name + CalcStrings.notFunctionMessages[TextEditorCanvas.localeIndex] );
		Expression[] parameters = ((ArgListNode) definition.left).args;
		Expression[] arguments = ((ArgListNode) right).args;
		if ( parameters.length != arguments.length )
			throw new EvalException( CalcStrings.invalidParamMessages[TextEditorCanvas.localeIndex] );
		Hashtable local = new Hashtable();
		for ( Enumeration keys = bindings.keys(); keys.hasMoreElements(); )
		{
			Object key = keys.nextElement();
			local.put( key, bindings.get( key ) );
		}
		for ( int i = 0; i < parameters.length; i++ )
			local.put( ((VariableNode) parameters[i]).name, new NumberNode( null, arguments[i].evaluate( bindings ) ) );
		return definition.right.evaluate( local );
	}

	/**
	 * CLDC 1.1 has no Math.pow, exp or log: whole exponents multiply, others go through
	 * e^(b ln a) with series for ln and exp.
	 */
	private static double power( double a, double b )
	{
		if ( b == (long) b && Math.abs( b ) < 1e9 )
		{
			double result = 1, factor = a;
			for ( long n = (long) Math.abs( b ); n > 0; n >>= 1, factor *= factor )
				if ( (n & 1) == 1 )
					result *= factor;
			return b < 0 ? 1 / result : result;
		}
		if ( a < 0 )
			return Double.NaN;
		if ( a == 0 )
			return b > 0 ? 0 : Double.POSITIVE_INFINITY;
		return exp( b * ln( a ) );
	}

	private static final double LN2 = 0.6931471805599453;

	private static double ln( double x )
	{
		int k = 0;
		for ( ; x >= 2; x /= 2 ) k++;
		for ( ; x < 1; x *= 2 ) k--;
		// ln x = 2 atanh((x-1)/(x+1)); for x in [1,2) the ratio is at most 1/3.
		double z = (x - 1) / (x + 1), z2 = z * z, term = z, sum = 0;
		for ( int n = 1; n < 60; n += 2, term *= z2 )
			sum += term / n;
		return 2 * sum + k * LN2;
	}

	private static double exp( double y )
	{
		if ( y > 710 )
			return Double.POSITIVE_INFINITY;
		if ( y < -750 )
			return 0;
		long k = (long) Math.floor( y / LN2 );
		double r = y - k * LN2, term = 1, sum = 1;
		for ( int n = 1; n < 30; n++ )
		{
			term *= r / n;
			sum += term;
		}
		for ( ; k > 0; k-- ) sum *= 2;
		for ( ; k < 0; k++ ) sum /= 2;
		return sum;
	}
}
