/*
 * Looks up the variable's name in the bindings and evaluates the bound expression with the same
 * bindings. When the name is unbound, it throws an EvalException with the localized undefined
 * message.
 */
package unnamed;

import java.util.Hashtable;

public final class VariableNode implements Expression {

	public String name;

	public final double evaluate( Hashtable bindings )
	{
		Expression expression = (Expression)bindings.get( name );

        if (expression == null)
        {
			throw new EvalException(  name   + CalcStrings.undefinedMessages[TextEditorCanvas.localeIndex] );
        }
        else
        {
            return expression.evaluate( bindings );
        }
	}

	public VariableNode( String name )
	{ this.name = name; }
}



// end class VariableNode
