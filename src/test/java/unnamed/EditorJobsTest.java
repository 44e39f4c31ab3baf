/*
 * Drives the editor with label-row taps, keypad cells and phone key codes, then checks the program
 * text, the caret index and TextEditorCanvas layout and mode flags. Keypad cells are addressed as
 * key(row, column). The expectations show 11 columns in the letter and digit tables and 5 in the
 * function table, matching the column counts in drawScreen. Most tests first call label(2), which
 * the first test shows leaves an empty text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The editor screen's own jobs, started from the MIDlet and driven by taps and keys. */
public class EditorJobsTest extends PhoneTestCase
{
	@Test
	public void startOpensEmptyEditorWithLabelRowAndKeypad() throws Exception
	{
		assertTrue(current() instanceof MathProCanvas);
		assertTrue(editor().isShown());
		label(2);
		assertEquals("", text());
		assertTrue(TextEditorCanvas.showLetterKeys);
		// The grid starts one row below topMargin, under the label row, and runs five rows down,
		// as drawScreen lays it out.
		assertEquals(TextEditorCanvas.topMargin + TextEditorCanvas.rowStep, TextEditorCanvas.gridTop);
		assertEquals(TextEditorCanvas.gridTop + 5 * TextEditorCanvas.rowStep, TextEditorCanvas.keypadBottom);
	}

	@Test
	public void tappedKeysTypeSwitchTablesDeleteAndMove() throws Exception
	{
		label(2);
		type("x=5");
		assertEquals("x=5", text());
		key(4, 2); // 123
		assertFalse(TextEditorCanvas.showLetterKeys);
		type("(");
		key(4, 0); // abc
		assertTrue(TextEditorCanvas.showLetterKeys);
		key(0, 10); // Cl
		assertEquals("x=5", text());
		key(2, 7); // Lt
		key(2, 7);
		type("1");
		assertEquals("x1=5", text());
		key(2, 9); // Rt
		// Here the caret sits after the '=', so the break leaves "x1=" on the first line and moves
		// "5" to the new one, with the caret before it.
		key(3, 9); // cell 42: a new line
		type("y");
		assertEquals("x1=\ny5", text());
		key(1, 8); // Up
		type("z");
		assertEquals("xz1=\ny5", text());
		key(3, 8); // Dn
		type("2");
		assertEquals("xz1=\ny52", text());
	}

	@Test
	public void functionKeypadInsertsAndItsStripGoesBack() throws Exception
	{
		label(2);
		label(1);
		assertTrue(TextEditorCanvas.showFunctionKeys);
		key(2, 4); // fact()
		assertEquals("fact()", text());
		assertFalse(TextEditorCanvas.showFunctionKeys);
		label(1);
		// The point is just inside the right inset on the label row, where drawScreen draws the
		// strip while the function keys show.
		tap(TextEditorCanvas.screenWidth - TextEditorCanvas.keypadLeft - 1, TextEditorCanvas.topMargin + 2);
		assertFalse(TextEditorCanvas.showFunctionKeys);
		assertEquals("fact()", text());
	}

	@Test
	public void newEmptiesAndDemoLoadsFactorial() throws Exception
	{
		type("abc");
		label(2);
		assertEquals("", text());
		label(3);
		assertTrue(text().startsWith("\"repeat statement"));
		assertTrue(text().endsWith("\nn:=24"));
	}

	@Test
	public void helpShowsReferenceAndBackRestoresProgram() throws Exception
	{
		label(2);
		type("ab");
		label(4);
		assertTrue(MathProCanvas.helpMode);
		assertTrue(text().startsWith("MathPro Language\n"));
		assertTrue(text().endsWith("exit:"));
		tap(TextEditorCanvas.keypadLeft + 1, TextEditorCanvas.topMargin + 2);
		assertFalse(MathProCanvas.helpMode);
		assertEquals("ab", text());
		assertEquals(2, CalcStrings.caretIndex);
		label(4);
		// Key code -7 leaves help like the tap above, bringing back the same text and caret.
		press(-7);
		assertFalse(MathProCanvas.helpMode);
		assertEquals("ab", text());
		assertEquals(2, CalcStrings.caretIndex);
	}

	@Test
	public void phoneKeysMoveBreakAndDelete() throws Exception
	{
		label(2);
		type("ab");
		press(-3);
		press(-5);
		assertEquals("a\nb", text());
		press(-4);
		type("c");
		assertEquals("a\nbc", text());
		press(-8);
		assertEquals("a\nb", text());
		press(-7);
		assertEquals("a\n", text());
		press(-1);
		type("d");
		assertEquals("da\n", text());
		press(-2);
		type("e");
		assertEquals("da\ne", text());
	}

	@Test
	public void caretCrossesLineEndsAndStopsAtTheEnds() throws Exception
	{
		label(2);
		type("ab");
		press(-5);
		type("c");
		press(-3);
		press(-3);
		assertEquals(2, CalcStrings.caretIndex); // back over the '\r': the end of line 1
		press(-4);
		assertEquals(3, CalcStrings.caretIndex); // the '\r': the start of line 2
		press(-4);
		press(-4);
		assertEquals(4, CalcStrings.caretIndex); // the last character, no further
		// Six presses is more than the four steps back to index 0, so this also shows the caret
		// stops there.
		for (int i = 0; i < 6; i++) {
			press(-3);
		}
		assertEquals(0, CalcStrings.caretIndex);
		press(-8);
		key(0, 10);
		assertEquals("ab\nc", text());
	}

	@Test
	public void everyDrawnKeyHitsItsOwnCell() throws Exception
	{
		label(2);
		for (int cell = 0; cell < 55; cell++) {
			key(cell / 11, cell % 11);
			assertEquals(cell, editor().selectedCell);
			// Cell 46 is row 4, column 2, the "123" key, which switches tables. key(4, 0) brings
			// the letter table back so the later cells hit the same labels.
			if (cell == 46) {
				key(4, 0);
			}
		}
		key(4, 0);
		for (int cell = 0; cell < 25; cell++) {
			// Each function key turns the function table off, as the function keypad test shows,
			// so it is opened again before every cell.
			label(1);
			key(cell / 5, cell % 5);
			assertEquals(cell, editor().selectedCell);
		}
		label(2);
	}
}
