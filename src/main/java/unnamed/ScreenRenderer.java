package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The touch panel under the text: the label row, then a grid of keys. drawScreen lays it out
 * in the TextEditorCanvas fields that MathProCanvas.selectKeyAtPointer and handlePointer hit-test against,
 * so a key is drawn where its cell is found.
 */
public final class ScreenRenderer
{
	public static void drawScreen( Graphics g )
	{
		Font font = CalcStrings.plainFont;
		int width = TextEditorCanvas.screenWidth;
		int columns = TextEditorCanvas.showFunctionKeys ? 5 : 11;
		// The keys are centred, so keypadLeft is the inset on both sides.
		TextEditorCanvas.columnWidth = (width - 4) / columns;
		TextEditorCanvas.keypadLeft = (width - columns * TextEditorCanvas.columnWidth) / 2;
		TextEditorCanvas.rowStep = CalcStrings.smallFont.getHeight();
		TextEditorCanvas.gridTop = TextEditorCanvas.topMargin + TextEditorCanvas.rowStep;
		TextEditorCanvas.keypadBottom = TextEditorCanvas.gridTop + 5 * TextEditorCanvas.rowStep;

		g.setClip(0, 0, width, TextEditorCanvas.screenHeight);
		g.setColor(0xD3DCFF);
		g.fillRect(0, TextEditorCanvas.topMargin, width, TextEditorCanvas.screenHeight - TextEditorCanvas.topMargin);
		g.setFont(font);
		g.setColor(0);
		int x = TextEditorCanvas.keypadLeft;
		if (TextEditorCanvas.showFunctionKeys) {
			// The strip that goes back to the keys.
			g.drawChar('a', width - font.charWidth('a') - TextEditorCanvas.keypadLeft, TextEditorCanvas.topMargin + 1, Graphics.TOP | Graphics.LEFT);
		} else if (MathProCanvas.helpMode) {
			g.drawString(CalcStrings.backLabels[0], x, TextEditorCanvas.topMargin + 1, Graphics.TOP | Graphics.LEFT);
		} else {
			for (int i = 0; i < CalcStrings.menuLabels.length; i++) {
				g.drawString(CalcStrings.menuLabels[i], x, TextEditorCanvas.topMargin + 1, Graphics.TOP | Graphics.LEFT);
				x += font.stringWidth(CalcStrings.menuLabels[i]) + 5;
			}
		}
		int keepColumn = TextEditorCanvas.zoomStep;
		int keepRow = TextEditorCanvas.scrollPos;
		String keepText = TextEditorCanvas.currentText;
		for (TextEditorCanvas.scrollPos = 0; TextEditorCanvas.scrollPos < 5; TextEditorCanvas.scrollPos++) {
			for (TextEditorCanvas.zoomStep = 0; TextEditorCanvas.zoomStep < columns; TextEditorCanvas.zoomStep++) {
				TextEditorCanvas.currentText = labels()[TextEditorCanvas.scrollPos * columns + TextEditorCanvas.zoomStep];
				g.setColor(0x7D9BE3);
				drawBackdrop(g);
				drawOverlay(g);
			}
		}
		TextEditorCanvas.zoomStep = keepColumn;
		TextEditorCanvas.scrollPos = keepRow;
		TextEditorCanvas.currentText = keepText;
	}

	/** Fills the key at column zoomStep and row scrollPos in the colour already set. */
	public static void drawBackdrop( Graphics g )
	{
		g.fillRect(TextEditorCanvas.keypadLeft + TextEditorCanvas.columnWidth * TextEditorCanvas.zoomStep + 1,
				TextEditorCanvas.gridTop + TextEditorCanvas.rowStep * TextEditorCanvas.scrollPos + 1,
				TextEditorCanvas.columnWidth - 1, TextEditorCanvas.rowStep - 1);
	}

	/** Writes currentText, centred and cut to the key, on the key at column zoomStep and row scrollPos. */
	public static void drawOverlay( Graphics g )
	{
		Font font = CalcStrings.plainFont;
		int x = TextEditorCanvas.keypadLeft + TextEditorCanvas.columnWidth * TextEditorCanvas.zoomStep;
		int y = TextEditorCanvas.gridTop + TextEditorCanvas.rowStep * TextEditorCanvas.scrollPos;
		g.setClip(x, y, TextEditorCanvas.columnWidth, TextEditorCanvas.rowStep);
		g.setFont(font);
		g.setColor(0);
		g.drawString(TextEditorCanvas.currentText, x + Math.max(1, (TextEditorCanvas.columnWidth - font.stringWidth(TextEditorCanvas.currentText)) / 2 + 1),
				y + 1, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, TextEditorCanvas.screenWidth, TextEditorCanvas.screenHeight);
	}

	/** A touch outside the panel: the panel is drawn again, while the editor shows. */
	public static void drawPanel( Graphics g )
	{
		if (TextEditorCanvas.isEditing) {
			drawScreen(g);
		}
	}

	private static String[] labels()
	{
		if (TextEditorCanvas.showFunctionKeys) {
			return CalcStrings.functionNames;
		}
		return TextEditorCanvas.showLetterKeys ? CalcStrings.keypadLabels : CalcStrings.keypadLabelsExtended;
	}
}
