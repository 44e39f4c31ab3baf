package unnamed;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's Headless launcher, in this JVM (each test class has
 * its own), and drives it as a person does: taps and key presses go through the emulator's
 * display, one at a time.
 */
public abstract class PhoneTestCase
{
	private static boolean started;

	@BeforeClass
	public static synchronized void startMidlet() throws Exception
	{
		if (started) {
			return;
		}
		started = true;
		// The JSR-75 file system's roots are the folders under user.home.
		File home = File.createTempFile("phone", "");
		home.delete();
		new File(home, ".microemulator/filesystem/c").mkdirs();
		new File(home, ".microemulator/filesystem/e").mkdirs();
		System.setProperty("user.home", home.getPath());
		Headless.main(new String[] { "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
				"SeldeNor.TextInputMIDlet" });
		waitForEditor();
	}

	/** Waits until the editor is shown again, as after a run, and has painted. */
	static void waitForEditor() throws InterruptedException
	{
		for (int i = 0; i < 200 && !(current() instanceof MathProCanvas); i++) {
			Thread.sleep(20);
		}
		settle();
	}

	/** The MIDlet's display, or null once it has ended. */
	static DisplayAccess display()
	{
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	static Displayable current()
	{
		DisplayAccess display = display();
		return display == null ? null : display.getCurrent();
	}

	static MathProCanvas editor()
	{
		return (MathProCanvas) current();
	}

	/** Waits until the event thread has served what is queued, then the repaints that asked for. */
	static void settle() throws InterruptedException
	{
		for (int i = 0; i < 3 && display() != null; i++) {
			final Object done = new Object();
			final boolean[] ran = { false };
			Display midletDisplay;
			try {
				midletDisplay = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
			} catch (NullPointerException ended) {
				return; // the MIDlet ended (Exit) between the check and here
			}
			synchronized (done) {
				midletDisplay.callSerially(new Runnable() {
					public void run()
					{
						synchronized (done) {
							ran[0] = true;
							done.notifyAll();
						}
					}
				});
				if (!ran[0]) {
					done.wait(2000);
				}
			}
		}
	}

	static void tap(int x, int y) throws InterruptedException
	{
		DisplayAccess display = display();
		display.pointerPressed(x, y);
		settle();
		display.pointerReleased(x, y);
	}

	static void press(int keyCode) throws InterruptedException
	{
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		settle();
	}

	/** Taps the key at 0-based row and column of the keypad shown. */
	static void key(int row, int column) throws InterruptedException
	{
		tap(TextEditorCanvas.keypadLeft + TextEditorCanvas.columnWidth * column + TextEditorCanvas.columnWidth / 2,
				TextEditorCanvas.gridTop + TextEditorCanvas.rowStep * row + TextEditorCanvas.rowStep / 2);
	}

	/** Taps the keypad cell that carries label, in the table shown. */
	static void type(String labels) throws InterruptedException
	{
		for (int i = 0; i < labels.length(); i++) {
			String[] table = TextEditorCanvas.showLetterKeys ? CalcStrings.keypadLabels : CalcStrings.keypadLabelsExtended;
			int cell = indexOf(table, labels.substring(i, i + 1));
			if (cell < 0) {
				key(4, TextEditorCanvas.showLetterKeys ? 2 : 0);
				table = TextEditorCanvas.showLetterKeys ? CalcStrings.keypadLabels : CalcStrings.keypadLabelsExtended;
				cell = indexOf(table, labels.substring(i, i + 1));
			}
			key(cell / 11, cell % 11);
		}
	}

	static int indexOf(String[] table, String label)
	{
		for (int i = 0; i < table.length; i++) {
			if (table[i].equals(label)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps label i of the label row: EV, IF, N, D, Help, Exit, or the back label in help. */
	static void label(int i) throws InterruptedException
	{
		int x = TextEditorCanvas.keypadLeft;
		for (int j = 0; j < i; j++) {
			x += CalcStrings.plainFont.stringWidth(CalcStrings.menuLabels[j]) + 5;
		}
		tap(x + 1, TextEditorCanvas.topMargin + 2);
	}

	/** The editor text, lines joined by '\n'. */
	static String text()
	{
		StringBuffer s = new StringBuffer();
		for (int i = 1; CalcStrings.outputBuffer[i] != '\f'; i++) {
			s.append(CalcStrings.outputBuffer[i] == '\r' ? '\n' : CalcStrings.outputBuffer[i]);
		}
		return s.toString();
	}

	/** Empties the editor with N, then puts the program in its text, the caret at the start. */
	static void load(String program) throws InterruptedException
	{
		label(2);
		String buffer = "\t" + program.replace('\n', '\r') + "\f";
		buffer.getChars(0, buffer.length(), CalcStrings.outputBuffer, 0);
		CalcStrings.caretIndex = 0;
	}
}
