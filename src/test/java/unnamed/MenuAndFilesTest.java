package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The Menu soft key's menu, and saving and opening programs with the file browser. */
public class MenuAndFilesTest extends PhoneTestCase
{
	/** Opens the menu with the left soft key and picks item, moving down to it. */
	static void menu( int item ) throws InterruptedException
	{
		press(-6);
		assertTrue(TextEditorCanvas.isMenuOpen);
		for (int i = 0; i < item; i++) {
			press(-2);
		}
		press(-5);
	}

	/** Moves the browser's highlight to the entry named name. */
	static void select( String name ) throws InterruptedException
	{
		for (int i = 0; i < editor().entryCount && !((FileEntry) editor().entries.elementAt(editor().selectedEntry)).name.equals(name); i++) {
			press(-2);
		}
		assertEquals(name, ((FileEntry) editor().entries.elementAt(editor().selectedEntry)).name);
	}

	@Test
	public void menuItemsDoWhatTheirLabelsDo() throws Exception
	{
		label(2);
		type("ab");
		press(-6);
		press(-2);
		press(-1);
		press(-1);
		assertEquals(0, editor().state.menuSelected);
		press(-7);
		assertFalse(TextEditorCanvas.isMenuOpen);
		assertEquals("ab", text());
		menu(4);
		assertTrue(MathProCanvas.helpMode);
		press(-7);
		assertEquals("ab", text());
		menu(3);
		assertTrue(text().endsWith("\nn:=24"));
		menu(0);
		waitForEditor();
		assertTrue(text().endsWith("\nn:=24.0"));
	}

	@Test
	public void savedProgramOpensAgainAsItWas() throws Exception
	{
		label(2);
		type("a=1");
		press(-5);
		type("b:=");
		menu(7);
		assertTrue(MathProCanvas.saveMode);
		press(-5); // an empty name does nothing
		assertTrue(MathProCanvas.saveMode);
		type("prog");
		press(-5);
		String root = ((FileEntry) editor().entries.elementAt(1)).name;
		select(root);
		press(-6);
		assertEquals("a=1\nb:=", text());
		type("y"); // the caret is back where it was before Save
		assertEquals("a=1\nb:=y", text());
		File file = new File(System.getProperty("user.home"), ".microemulator/filesystem/" + root + "prog");
		assertTrue(file.getPath(), file.exists());

		label(2);
		menu(6);
		select(root);
		press(-5);
		select("prog");
		press(-5);
		assertEquals("a=1\nb:=", text());
	}

	/** Taps a keypad cell and the place of the Exit label: the browser takes no taps. */
	static void tapUnderTheBrowser() throws InterruptedException
	{
		key(1, 1);
		label(5);
		assertTrue(current() instanceof MathProCanvas);
	}

	@Test
	public void tapsDoNothingWhileTheBrowserShows() throws Exception
	{
		label(2);
		type("x");
		menu(6);
		tapUnderTheBrowser();
		assertEquals("x", text());
		press(-7);
		assertTrue(MathProCanvas.editing);
		menu(7);
		type("nd");
		press(-5);
		tapUnderTheBrowser();
		assertEquals("nd", text());
		press(-7);
		assertTrue(MathProCanvas.editing);
		type("z");
		assertEquals("xz", text());
	}

	@Test
	public void anOpenedFolderShowsFromItsFirstRow() throws Exception
	{
		File many = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/many");
		for (int i = 0; i < 30; i++) {
			new File(many, "d" + i).mkdirs();
		}
		label(2);
		menu(6);
		select("c/");
		press(-5);
		select("many/");
		press(-5);
		for (int i = 0; i < 30; i++) {
			press(-2); // down to the last folder, the list scrolling
		}
		assertTrue(editor().firstVisible > 0);
		press(-5);
		assertEquals(1, editor().entryCount);
		assertEquals(0, editor().firstVisible);
		press(-7);
		assertTrue(MathProCanvas.editing);
	}

	@Test
	public void leavingTheBrowserKeepsTheProgram() throws Exception
	{
		label(2);
		type("x");
		menu(6);
		assertFalse(MathProCanvas.editing);
		press(-2);
		press(-7);
		assertTrue(MathProCanvas.editing);
		assertEquals("x", text());
		menu(7);
		type("name");
		press(-6);
		assertFalse(MathProCanvas.saveMode);
		assertEquals("x", text());
	}
}
