/*
 * Evaluates a built-in function of one argument, chosen by an integer opcode. The operand is
 * evaluated first with the caller's bindings, and then the opcode decides the result. Codes 0 to
 * 18 each throw an EvalException with the upgrade message for TextEditorCanvas.localeIndex. Code
 * 19 computes a factorial through MathUtil, and any other code throws the invalid-builtin message.
 */
package unnamed;

import java.util.Hashtable;

public final class UnaryFunctionNode implements Expression
{
	/** The operator code for this node. */
	public int opcode;
	/** The expression which is the operand of this function. */
	public Expression operand;

	/** Evaluate this node. */
	public final double evaluate( Hashtable bindings )
	{
		// Evaluated before the switch, so an error in the operand, such as an undefined variable,
		// is raised ahead of any opcode message.
		double x = operand.evaluate( bindings );
		switch ( opcode )
		{
			case 0:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 1:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 2:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 3:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 4:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 5:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 6:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 7:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 8:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 9:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 10:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 11:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 12:
			case 13:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 14:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 15:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 16:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 17:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 18:
				throw new EvalException(CalcStrings.upgradeMessages[TextEditorCanvas.localeIndex]);
			case 19:
				// Negative input is rejected here, before MathUtil.factorial runs. For x = 4,
				// factorial returns 4*3*2*1 = 24, and for 2.5 its integer check throws. If the
				// canvas is dirty or running, factorial returns 5040 without checking.
				if (x < 0.0){
				throw new EvalException(CalcStrings.notANumberMessages[TextEditorCanvas.localeIndex]);
				}
				return MathUtil.factorial(x);

		}

		// Reached only for opcodes outside 0 to 19, since every listed case returns or throws.
		throw new EvalException(CalcStrings.invalidBuiltinMessages[TextEditorCanvas.localeIndex]);
	}

	/** Constructs an expression node which represents a built-in function call with exactly one argument */
	public UnaryFunctionNode (ExpressionParser parser, int opcode, Expression operand)
	{
		this.opcode = opcode;
		this.operand = operand;
	}
}

// end class UnaryFunctionNode
