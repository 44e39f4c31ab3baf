/*
 * Negates the value of its single operand, evaluated with the same bindings.
 */
package unnamed;

import java.util.Hashtable;

public final class NegateNode extends UnaryNode
{
	public final double evaluate( Hashtable bindings )
	{
		return -operand.evaluate( bindings );
	}

	public NegateNode( Expression operand )
	{ this.operand = operand; }
}
