/*
 * Taps the Exit label, then polls up to 100 times, 20 ms apart, until the editor canvas stops
 * being the current display.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends PhoneTestCase
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		assertTrue(current() instanceof MathProCanvas);
		label(5);
		for (int i = 0; i < 100 && current() instanceof MathProCanvas; i++) {
			Thread.sleep(20);
		}
		assertFalse(current() instanceof MathProCanvas);
	}
}
