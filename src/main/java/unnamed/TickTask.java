/*
 * Timer task that asks the given canvas to repaint on each run.
 */
package unnamed;

import java.util.TimerTask;

public final class TickTask extends TimerTask {
	public MathProCanvas canvas;
	
	public TickTask(MathProCanvas c)	{
		canvas = c;
	}
	
	public final void run() 	{
		canvas.requestRepaint();
	}
}
