package unnamed;

import java.util.TimerTask;

/**
 * On each run it asks the MathProCanvas for a repaint, on the Timer's thread.
 */
public final class TickTask extends TimerTask {
	public MathProCanvas scheduler;
	
	public TickTask(MathProCanvas s)	{
		scheduler = s;
	}
	
	public final void run() 	{
		scheduler.requestRepaint();
	}
}
