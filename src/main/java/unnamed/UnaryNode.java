/*
 * Base type for expression nodes that hold one operand expression.
 */
package unnamed;

public abstract class UnaryNode implements Expression
{
	public Expression operand;
}
