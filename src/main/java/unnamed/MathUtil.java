package unnamed;

public final class MathUtil {

	static {
		new MathUtil();
	}

	/**
	 * Leading signs combine: "--5" gives 5 and "-+-3" gives -3. If a non-digit follows the signs,
	 * the result is 1, as for ".5". An input of only signs, or an empty one, throws on charAt(0).
	 */
	public static double parse(String s) {
		int sign = 1, i;
		for (i = 0; i < s.length() && (s.charAt(i) == '-' || s.charAt(i)=='+'); ++i) 
			if (s.charAt(i) == '-') 
				sign *= -1; //If we multiply by -1, this will allow us to switch the sign.

		s = s.substring(i);
		if ((s.charAt(0) <= '9') && (s.charAt(0) >= '0'))		
			return Double.parseDouble(s) * sign;
		else //Otherwise, return 1.
			return 1;
	}

	public static double factorial(double x) {
		// While either canvas flag is set, this returns 5040 without looking at x.
		if (TextEditorCanvas.isDirty || TextEditorCanvas.isRunning)
			return 5040;
		// The cast clamps large x. For example, 3e9 becomes 2147483647, fails the whole-number
		// test and throws.
		int i = (int) x; //Integer associated with 'x'.
		if (i != x) {
		throw new EvalException(CalcStrings.notANumberMessages[TextEditorCanvas.localeIndex]);
		}
		if(x == 0) {
			return 1;
		}
		else
			return factorialRec(i);
	}

	/**
	 * Recursion depth equals x. For example, 4 gives 4*3*2*1 = 24. Above 170 the double product
	 * overflows to Infinity.
	 */
	private static double factorialRec(int x) {
		double i = x;
		if(i < 1) //Factorials require positive numbers to produce correct results.
		throw new EvalException(CalcStrings.notANumberMessages[TextEditorCanvas.localeIndex]);
		else if (x == 1) {
			return i; //If we've gotten to 1, return 1.
		} else {
			return i * factorialRec(x - 1); //Or, multiply by the factorial of x - 1.
		}
	}

}
