package unnamed;

/** An abstract class which represents expression nodes with two children. */
public abstract class BinaryNode implements Expression
{
	/** The expressions which are the left and right arguments of the operator. */
	public Expression left, right;
}
