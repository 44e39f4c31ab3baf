package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import SeldeNor.TextInputMIDlet;

/**
 * Shown while the program in CalcStrings.outputBuffer runs (EV). Lines end at '\r' and hold
 * statements separated by ';'; a '"' starts a comment that runs to the end of its statement.
 * Statements: name=expr, a[i,j]=expr, f(x)=expr, name=<text>, expr:= (the value is written
 * after the ":="), label:, goto label, if(cond){...} else {...} (the else on the same or the next
 * line), and repeat ... until cond. Each expression goes through
 * TextEditorCanvas.evaluateExpression. The first error ends the run and is written, led by a
 * single quote, at the end of its line. Then the caret goes back where it was and the editor is
 * shown again through MathProCanvas.showScreen.
 */
public final class ExpressionScreen extends Canvas
{
	private final MathProCanvas screen;
	private final TextEditorCanvas state;
	private final TextInputMIDlet midlet;
	private final int line, column, start;
	private boolean ran = false;
	private Graphics graphics;
	/** The statements of the program in order, with their line and their index in the buffer. */
	private String[] statements;
	private int[] lines, starts;
	private int count;
	private final Hashtable labels = new Hashtable();
	private final Hashtable texts = new Hashtable();

	public ExpressionScreen( MathProCanvas screen, TextEditorCanvas state, TextInputMIDlet midlet, int line, int column, int start )
	{
		this.screen = screen;
		this.state = state;
		this.midlet = midlet;
		this.line = line;
		this.column = column;
		this.start = start;
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	protected void paint( Graphics g )
	{
		if (ran) {
			return;
		}
		ran = true;
		graphics = g;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		try {
			g.drawImage(TextInputMIDlet.hourglass, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception e) {
		}
		// updateCursor shows Eval. while isError is set, and Error otherwise.
		TextEditorCanvas.isError = run();
		state.cursorLine = line;
		state.cursorColumn = column;
		state.updateCursor();
		screen.showScreen(screen);
	}

	/** Runs the program; false when it stopped on an error. */
	private boolean run()
	{
		state.variables = new Hashtable();
		split();
		int k = 0;
		int first = TextEditorCanvas.countLines(start);
		while (k < count && lines[k] < first) {
			k++;
		}
		int current = k;
		try {
			while (k < count) {
				current = k;
				k = execute(statements[k], starts[k], k);
			}
			return true;
		} catch (EvalException e) {
			String message = e.getMessage();
			TextEditorCanvas.lineText = message.startsWith(" '") ? message : " '" + message.trim();
			TextEditorCanvas.loadText();
			state.insertLine(graphics, TextEditorCanvas.lineIndexOf(lines[current]) + 1);
			return false;
		}
	}

	/** Cuts each line's old annotation (comment lines aside), then lists statements and labels. */
	private void split()
	{
		int size = TextEditorCanvas.countChars() + 1;
		int total = TextEditorCanvas.countLines(size - 1) + 1;
		statements = new String[size];
		lines = new int[size];
		starts = new int[size];
		count = 0;
		for (int n = 0; n < total; n++) {
			int first = TextEditorCanvas.lineIndexOf(n) + 1;
			if (CalcStrings.outputBuffer[first] != '"' && TextEditorCanvas.isAtEquals(first)) {
				state.clampLength(first);
			}
			int last = first;
			while (CalcStrings.outputBuffer[last] != '\r' && CalcStrings.outputBuffer[last] != '\f') {
				last++;
			}
			String text = new String(CalcStrings.outputBuffer, first, last - first);
			for (int from = 0; ; ) {
				int end = statementEnd(text, from);
				statements[count] = text.substring(from, end);
				lines[count] = n;
				starts[count] = first + from;
				String code = code(statements[count]);
				if (code.endsWith(":") && isName(code.substring(0, code.length() - 1))) {
					labels.put(code.substring(0, code.length() - 1), new Integer(count));
				}
				count++;
				if (end == text.length()) {
					break;
				}
				from = end + 1;
			}
		}
	}

	/**
	 * Runs one statement, whose text starts at buffer index at, for statement k; returns the index
	 * of the statement to run next.
	 */
	private int execute( String raw, int at, int k )
	{
		String t = code(raw);
		if (t.length() == 0 || t.endsWith(":") && isName(t.substring(0, t.length() - 1))) {
			return k + 1;
		}
		if (t.equals("repeat")) {
			if (matching(k, 1) < 0) {
				throw error(CalcStrings.syntaxErrorMessages);
			}
			return k + 1;
		}
		if (keyword(t, "until")) {
			int repeat = matching(k, -1);
			if (repeat < 0) {
				throw error(CalcStrings.syntaxErrorMessages);
			}
			return evaluate(t.substring(5)) == 0 ? repeat + 1 : k + 1;
		}
		if (keyword(t, "goto")) {
			Integer target = (Integer) labels.get(t.substring(4).trim());
			if (target == null) {
				throw new EvalException(t.substring(4).trim() + CalcStrings.undefinedMessages[TextEditorCanvas.localeIndex]);
			}
			return target.intValue() + 1;
		}
		if (keyword(t, "if")) {
			return branch(t, at + raw.indexOf(t), k);
		}
		if (keyword(t, "else")) {
			throw error(CalcStrings.syntaxErrorMessages);
		}
		for (int i = 0; i < raw.length() && raw.charAt(i) != '"'; i++) {
			if (raw.charAt(i) == ':') {
				int p = i + 1;
				while (p < raw.length() && raw.charAt(p) == ' ') {
					p++;
				}
				if (p < raw.length() && raw.charAt(p) == '=') {
					String name = raw.substring(0, i).trim();
					String shown = (String) texts.get(name);
					if (shown == null) {
						shown = Double.isNaN(evaluate(name)) ? "'" + CalcStrings.notANumberMessages[TextEditorCanvas.localeIndex]
								: TextEditorCanvas.resultText;
					}
					write(at + p + 1, shown);
					return k + 1;
				}
			}
		}
		int equals = equalsSign(t);
		if (equals < 0) {
			evaluate(t);
			return k + 1;
		}
		assign(t.substring(0, equals).trim(), t.substring(equals + 1).trim());
		return k + 1;
	}

	private void assign( String target, String value )
	{
		Expression place = new ExpressionParser(state, "\t" + target, 0, 0).parse(midlet);
		if (place instanceof VariableNode) {
			String name = ((VariableNode) place).name;
			if (value.startsWith("<") && value.endsWith(">")) {
				texts.put(name, value.substring(1, value.length() - 1));
				return;
			}
			texts.remove(name);
			state.variables.put(name, new NumberNode(null, evaluate(value)));
			return;
		}
		if (place instanceof OperatorNode && ((OperatorNode) place).operator == '[') {
			String cell = ((OperatorNode) place).cellName(state.variables);
			state.variables.put(cell, new NumberNode(null, evaluate(value)));
			return;
		}
		if (place instanceof OperatorNode) {
			OperatorNode function = (OperatorNode) place;
			Expression[] parameters = ((ArgListNode) function.right).args;
			for (int i = 0; i < parameters.length; i++) {
				if (!(parameters[i] instanceof VariableNode)) {
					throw error(CalcStrings.invalidParamMessages);
				}
			}
			Expression body = new ExpressionParser(state, "\t" + value, 0, 0).parse(midlet);
			state.variables.put(((VariableNode) function.left).name + "(", new OperatorNode('=', function.right, body));
			return;
		}
		throw error(CalcStrings.assignmentMessages);
	}

	/** if(cond){...} with an optional else {...} after it or at the start of the next statement. */
	private int branch( String t, int at, int k )
	{
		int open = t.indexOf('(');
		int close = closing(t, open, '(', ')');
		if (open < 0 || close < 0) {
			throw error(CalcStrings.closeParenMessages);
		}
		int brace = close + 1;
		while (brace < t.length() && t.charAt(brace) == ' ') {
			brace++;
		}
		int end = closing(t, brace, '{', '}');
		if (end < 0) {
			throw error(CalcStrings.closeBraceMessages);
		}
		String rest = t.substring(end + 1).trim();
		int next = k + 1;
		int elseAt = at + t.indexOf(rest, end + 1);
		if (rest.length() == 0 && k + 1 < count && keyword(code(statements[k + 1]), "else")) {
			rest = code(statements[k + 1]);
			elseAt = starts[k + 1] + statements[k + 1].indexOf(rest);
			next = k + 2;
		}
		if (rest.length() > 0 && !keyword(rest, "else")) {
			throw new EvalException(CalcStrings.unexpectedTokenMessages[TextEditorCanvas.localeIndex] + rest.charAt(0) + "'");
		}
		if (evaluate(t.substring(open + 1, close)) != 0) {
			return block(t.substring(brace + 1, end), at + brace + 1, k, next);
		}
		if (rest.length() == 0) {
			return next;
		}
		int elseBrace = rest.indexOf('{');
		if (elseBrace < 0 || closing(rest, elseBrace, '{', '}') != rest.length() - 1) {
			throw error(CalcStrings.closeBraceMessages);
		}
		return block(rest.substring(elseBrace + 1, rest.length() - 1), elseAt + elseBrace + 1, k, next);
	}

	/** Runs the statements of a block; a goto in it leaves it. */
	private int block( String body, int at, int k, int next )
	{
		for (int from = 0; from <= body.length(); ) {
			int end = statementEnd(body, from);
			int target = execute(body.substring(from, end), at + from, k);
			if (target != k + 1) {
				return target;
			}
			from = end + 1;
		}
		return next;
	}

	/** The until that closes the repeat k (step 1), or the repeat that the until k closes (-1). */
	private int matching( int k, int step )
	{
		int depth = 0;
		for (int j = k + step; j >= 0 && j < count; j += step) {
			String t = code(statements[j]);
			if (step > 0 ? keyword(t, "until") : t.equals("repeat")) {
				if (depth == 0) {
					return j;
				}
				depth--;
			} else if (step > 0 ? t.equals("repeat") : keyword(t, "until")) {
				depth++;
			}
		}
		return -1;
	}

	/** Writes text at buffer index p, where a ":=" ends, and moves the later statements on. */
	private void write( int p, String text )
	{
		int end = TextEditorCanvas.countChars();
		if (end + text.length() > 3996) {
			return;
		}
		if (CalcStrings.outputBuffer[p] == '\r' || CalcStrings.outputBuffer[p] == '\f') {
			TextEditorCanvas.lineText = text;
			TextEditorCanvas.loadText();
			state.insertLine(graphics, p - 1);
		} else {
			for (int i = end; i >= p; i--) {
				CalcStrings.outputBuffer[i + text.length()] = CalcStrings.outputBuffer[i];
			}
			text.getChars(0, text.length(), CalcStrings.outputBuffer, p);
		}
		for (int j = 0; j < count; j++) {
			if (starts[j] >= p) {
				starts[j] += text.length();
			}
		}
	}

	private double evaluate( String expression )
	{
		TextEditorCanvas.sourceText = "\t" + expression;
		TextEditorCanvas.hasPending = false;
		state.evaluateExpression(graphics);
		if (TextEditorCanvas.hasPending) {
			throw new EvalException(TextEditorCanvas.pendingText);
		}
		return TextEditorCanvas.result;
	}

	/** The statement without its comment and outer spaces. */
	private static String code( String statement )
	{
		int quote = statement.indexOf('"');
		return (quote < 0 ? statement : statement.substring(0, quote)).trim();
	}

	/** The first ';' from index from that is outside braces, or the length of s. */
	private static int statementEnd( String s, int from )
	{
		int depth = 0;
		for (int i = from; i < s.length(); i++) {
			if (s.charAt(i) == '{') {
				depth++;
			} else if (s.charAt(i) == '}') {
				depth--;
			} else if (s.charAt(i) == ';' && depth <= 0) {
				return i;
			}
		}
		return s.length();
	}

	/** The index of the bracket that closes the one at open, or -1. */
	private static int closing( String s, int open, char opening, char closingChar )
	{
		int depth = 0;
		for (int i = open; i >= 0 && i < s.length(); i++) {
			if (s.charAt(i) == opening) {
				depth++;
			} else if (s.charAt(i) == closingChar && --depth == 0) {
				return i;
			}
		}
		return -1;
	}

	/** The first '=' that is not part of ":=", "<=", ">=", "!=" or "==", or -1. */
	private static int equalsSign( String t )
	{
		for (int i = 0; i < t.length(); i++) {
			if (t.charAt(i) == '=' && (i == 0 || "!<>=:".indexOf(t.charAt(i - 1)) < 0)
					&& (i + 1 == t.length() || t.charAt(i + 1) != '=')) {
				return i;
			}
		}
		return -1;
	}

	private static boolean keyword( String t, String word )
	{
		return t.startsWith(word) && (t.length() == word.length() || !isNamePart(t.charAt(word.length())));
	}

	private static boolean isName( String s )
	{
		for (int i = 0; i < s.length(); i++) {
			if (!isNamePart(s.charAt(i))) {
				return false;
			}
		}
		return s.length() > 0;
	}

	private static boolean isNamePart( char c )
	{
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_';
	}

	private static EvalException error( String[] messages )
	{
		return new EvalException(messages[TextEditorCanvas.localeIndex]);
	}
}
