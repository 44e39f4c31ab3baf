package unnamed;

import java.util.Hashtable;

public final class ArgListNode implements Expression
{
	/** The arguments in this argument list. */
	public Expression[] args;

	/**
	 * Evaluating an argument list on its own always yields 0.0; it only carries args.
	 */
	public final double evaluate( Hashtable bindings )
	{ return 0.0; }

	public ArgListNode( Expression[] args )
	{ this.args = args; }

}	// end class ArgListNode
