package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Base of TextEditorCanvas: the scan and draw positions its methods share, and the state of the
 * pop-up menu that drawEditor draws.
 */
public abstract class EditorBase extends Canvas
{
	public int scanIndex;
	public int charIndex;
	public int copyIndex;
	public int drawX;
	public int drawY;
	public int maxWidth;
	public String truncated;
	public int scrollStep;
	public boolean stopRequested = false;
	/** The menu shown, its item count, and the largest count each menu allows. */
	public int menuId;
	public int menuItemCount;
	public int[] menuSizes = new int[7];
	public int menuTop;
	public int menuSelected;
	public int menuY;
	public int selectedY;
}
