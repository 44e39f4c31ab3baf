package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A phone may give no microedition.locale: the editor starts in English all the same. */
public class StartWithoutLocaleTest
{
	@Test
	public void startsWithoutALocale() throws Exception
	{
		System.clearProperty("microedition.locale");
		PhoneTestCase.startMidlet();
		assertTrue(PhoneTestCase.current() instanceof MathProCanvas);
		assertEquals(0, TextEditorCanvas.localeIndex);
	}
}
