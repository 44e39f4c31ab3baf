package unnamed;

import java.util.Hashtable;

/** A node representing a numeric literal. */
public final class NumberNode implements Expression
{
	public double value;

	/** Evaluate this node. */
	public final double evaluate( Hashtable bindings )
	{
		// Bindings are ignored, so a literal always gives the same value.
		return value;
	}

	/** Constructs an expression node which represents a numeric value (e.g. 3.270e6). */
	public NumberNode (ExpressionParser parser, double value)
	{
		// The parser argument is not kept.
		this.value = value;
	}
}
