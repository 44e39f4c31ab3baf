package unnamed;

/** Thrown while a program is parsed or evaluated; the message is the annotation shown. */
public final class EvalException extends RuntimeException
{
	public EvalException( String message )
	{ super( message ); }
}
