package unnamed;

import java.util.Hashtable;

/** Public interface of an expression tree node. */
public interface Expression
{
	/** Evaluate this node using the given bindings. */
	double evaluate( Hashtable bindings );
}
