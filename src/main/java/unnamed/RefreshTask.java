/*
 * Timer task that calls the given canvas's refresh method on each run.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
	public TextEditorCanvas canvas;
	
	public RefreshTask(TextEditorCanvas c)	{
		canvas = c;
	}
	
	public final void run() 	{
		canvas.refresh();
	}
}
