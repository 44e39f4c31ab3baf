package unnamed;

import java.util.Hashtable;

/** A result that carries a lower and an upper bound, the x range plotGraph draws over. */
public final class ValueNode implements Expression
{
	public Expression lower, upper;

	/** Like an argument list, it only carries its bounds. */
	public final double evaluate( Hashtable bindings )
	{ return 0.0; }
}
