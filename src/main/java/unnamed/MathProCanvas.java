/*
 * Runs a program editor and a file browser on one full-screen canvas, keeping the program text in
 * the shared static buffers of CalcStrings and the mode flags in static fields of
 * TextEditorCanvas. Key and pointer events only record what happened and call repaint. paint then
 * checks its flags in a fixed order and hands its Graphics to one handler, which edits
 * outputBuffer in place and redraws the rows it touched directly. Many methods pass positions
 * through instance fields such as readPos, yPos, xPos and index instead of parameters, so a callee
 * may overwrite a counter its caller set. Before the browser, the save-name entry or the help text
 * replaces the buffer, saveEditorState copies the text and caret into inputBuffer, and
 * restoreEditorState brings them back; files are written with writeUTF and read back with readUTF.
 */
package unnamed;

import SeldeNor.TextInputMIDlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen program editor; also browses the file system to open and save programs.
 * The text buffer starts with '\t', lines end with '\r' and the text ends with '\f'.
 */
public final class MathProCanvas extends Canvas
{
    /**
     * FileEntry rows for the browser, rebuilt by each listDirectory call; outside the root list,
     * element 0 is the ".." entry.
     */
    public Vector           entries;
    public Timer            repaintTimer;
    public Timer            scrollTimer;
    public Timer            refreshTimer;
    /**
     * Set by runLabel when the save-name entry starts; while it is set in save mode with the
     * editor open, the -7 command deletes a typed character instead of closing the name entry.
     */
    public boolean          saveRequested    = false;
    /**
     * Snapshot of the caret and text-area geometry taken by saveEditorState; restoreEditorState
     * and the help Back label in handlePointer write these values back into CalcStrings.
     */
    public int              savedOffsetX;
    public int              savedY;
    public int              savedX;
    public int              savedMarginX;
    public int              savedTop;
    public int              savedWidth;
    public int              savedBottom;
    public int              savedCaretPos;
    /**
     * Set before insertText when a keypad cell was pressed, so insertText sends the key's text
     * through insertKeyText instead of inserting the single insertedChar.
     */
    public boolean          insertPending    = false;
    /**
     * Set by pointerPressed; the next paint clears it and runs handlePointer with its own
     * Graphics.
     */
    public boolean          pointerPending   = false;
    /**
     * Set by flushScreen and handlePointer just before a forced repaint; paint clears it and draws
     * either the pressed menu label or the backdrop.
     */
    public boolean          screenDirty      = false;
    public int              currentIndex     = 0;
    /**
     * Index of the keypad cell under the pointer, computed by selectKeyAtPointer as (row - 1) *
     * cells per row + column - 1.
     */
    public int              selectedCell     = 0;
    /**
     * Text of the menu label last pressed; paint's screenDirty branch draws it at xPos.
     */
    public String           message          = "";
    public static Font      editorFont;
    /**
     * Static, so it outlives any one canvas. True while the help text occupies outputBuffer:
     * insertText does nothing, and the delete and enter cells are ignored.
     */
    public static boolean   helpMode         = false;
    /**
     * Static; true while a file name is typed or a target folder is chosen. The single text row is
     * then drawn in the save-mode colour and listDirectory lists folders only.
     */
    public static boolean   saveMode         = false;
    /**
     * Set by showScreen; the next paint reloads the text through state.loadText and redraws the
     * editor around the caret.
     */
    public boolean          showMenu         = false;
    public TextEditorCanvas state;
    public TextInputMIDlet  midlet;
    private String          currentPath;
    /**
     * Number of rows in entries, set only when a listing succeeds; the down command stops at
     * entryCount - 1.
     */
    public int              entryCount;
    /**
     * Index into entries of the highlighted row; the up and down commands keep it between 0 and
     * entryCount - 1.
     */
    public int              selectedEntry    = 0;
    /**
     * Top y of the highlight bar, moved by rowHeight in step with selectedEntry by the up and down
     * commands and reset to 3 whenever a folder is opened.
     */
    public int              listY;
    public int              rowHeight;
    /**
     * Code of the last key, or a negative command code: -1 to -4 move up, down, left and right, -5
     * selects or breaks a line, -8 deletes, and -6 and -7 act on menus and modes as handleCommand
     * and handlePendingMenu decide.
     */
    public int              menuCommand;
    /**
     * Index of the entry drawn on the first list row; the down command advances it once the
     * selection passes the last visible row, the up command moves it back.
     */
    public int              firstVisible     = 0;
    /**
     * When true, toggleCaret does nothing, so the caret is neither drawn nor erased; it is set
     * while the browser or the tab menu is shown.
     */
    public boolean          caretHidden      = true;
    /**
     * Number of list rows that fit between y 3 and scrollPos, recomputed by each drawFileList call
     * and read by the down command to decide when to scroll.
     */
    public int              visibleRows      = 0;
    public String           helpText;
    /**
     * Static; when true, the next paint loads the icons and draws the browser. runLabel sets it to
     * open the browser, and the constructor clears it.
     */
    public static boolean   firstPaint       = true;
    /**
     * Set by keyPressed so that the next paint acts on menuCommand.
     */
    public boolean          pendingMenu      = false;
    private Image           dirIcon;
    private Image           fileIcon;
    private Image           rootIcon;
    /**
     * Static; true while the editor, not the browser, owns the screen. paint routes key commands
     * on it, and the browser's -7 command uses it to tell whether to return to the editor.
     */
    public static boolean   editing          = false;
    /**
     * Tells drawInsertedChar to commit the character it draws: plain glyph, caret moved past it.
     * The insert paths clear it again once the insertion is done.
     */
    public boolean          needsReflow      = false;
    public char             quoteChar        = '"';
    public boolean          skipDraw;
    /**
     * Scratch positions shared by the insert, delete, scroll and redraw methods; each method sets
     * the ones it reads before using them.
     */
    public char             currentChar;
    public int              lineStart;
    public int              rowsOnScreen;
    public char             insertedChar;
    public int              halfWidth;
    public int              columnX;
    public int              anchorX;
    public int              anchorY;
    public int              scratchPos;
    public int              lineEndX;
    public int              nextLine;
    public int              insertPos;
    /**
     * 0 normally; while it is 1, toggleCaret leaves the caret alone and the move and delete
     * commands first call cancelBlink to commit the pending character.
     */
    public int              blinkState       = 0;
    /**
     * Read by drawFileList to restore the editor font after the list is drawn.
     */
    public Graphics         screenGraphics;
    public char             equalsChar       = '=';
    public char             spaceChar        = ' ';
    /**
     * Records that moveDownLine stepped over the '\r' under the caret, so that step can be undone
     * when no line follows.
     */
    public boolean          skippedBreak     = false;
    /**
     * Whether the caret line is currently on screen; toggleCaret flips it on each draw or erase,
     * so it must match what is drawn.
     */
    private boolean         caretDrawn       = false;
    /**
     * Set once the editor background has been drawn, so paint's one-time editor setup runs once
     * per entry into editing; the -7 path back to the browser list clears it.
     */
    public boolean          drawnOnce        = false;
    /**
     * Set when an insertion forces a horizontal scroll, so the next drawInsertedChar call that
     * does not commit skips the inverted cell once.
     */
    public boolean          skipHighlight    = false;
    public boolean          scrollBackPending = false;
    /**
     * Loop counters and drawing cursors shared between methods; delay, redrawFromCursor and the
     * buffer copies all reuse them, so none keeps its value across a call into another method.
     */
    public int              loopIndex;
    public int              innerIndex;
    public int              index;
    public int              writePos;
    public int              xPos;
    public int              yPos;
    public int              readPos;
    public int              scanPos;
    public int              scanStart;
    public int              savedLineX;
    public int              savedLineIndex;

    /**
     * Makes this canvas current and switches the shared TextEditorCanvas flags to program-editor
     * mode with the letter keypad. With firstPaint false, editing true and drawnOnce still false,
     * the first paint reaches the one-time editor setup, which draws the background, starts the
     * refresh timer and empties the text.
     */
    public MathProCanvas( TextEditorCanvas es, TextInputMIDlet m )
    {
        midlet = m;
        setFullScreenMode(true);
        this.state = es;
        Display.getDisplay(midlet).setCurrent(this);
        editing = true;
        firstPaint = false;
        es.isMenuOpen = false;
        es.menuState = 0;
        es.menuSelection = 0;
        TextEditorCanvas.isEditing = true;
        TextEditorCanvas.showFunctionKeys = false;
        TextEditorCanvas.isBusy = false;
        TextEditorCanvas.showLetterKeys = true;
        TextEditorCanvas.inProgramEditor = true;
        saveMode = false;
        TextEditorCanvas.hasError = true;
        TextEditorCanvas.skipRedraw = false;
        CalcStrings.entryMode = 0;
        // Every width sum in the editor is measured with this font, so the text must also be drawn
        // with it.
        editorFont = CalcStrings.largeFont;
    }

    /**
     * Matches the entry's icon by reference against the three loaded images and draws that image
     * at (x, y); an entry whose icon matches none of them draws nothing, and drawing errors are
     * swallowed.
     */
    private void drawFileIcon( int i, int x, int y, Graphics gg )
    {
        if (((FileEntry) entries.elementAt(i)).icon == fileIcon) {
            try {
                gg.drawImage(fileIcon, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (((FileEntry) entries.elementAt(i)).icon == dirIcon) {
            try {
                gg.drawImage(dirIcon, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (((FileEntry) entries.elementAt(i)).icon == rootIcon) {
            try {
                gg.drawImage(rootIcon, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Redraws the whole browser: drawButtonBar clears the screen, then the rows from firstVisible
     * are drawn from y 3 downward. visibleRows is the height between y 3 and scrollPos divided by
     * rowHeight, so scrollPos 300 and rowHeight 20 give (300 - 3) / 20 = 14 rows. Index and null
     * errors end the drawing silently.
     */
    private void drawFileList( Graphics gg )
    {
        try {
            drawButtonBar(gg);
            int width = getWidth();
            // Names start 7 pixels to the right of the icon's width, leaving a gap after the icon
            // column.
            int textOffset = fileIcon.getWidth() + 7;
            visibleRows = (TextEditorCanvas.scrollPos - 3) / rowHeight;
            gg.setFont(CalcStrings.smallFont);
            int yp = 3;
            for (int i = firstVisible; i < firstVisible + visibleRows && i < entryCount; i++) {
                // The highlight bar is filled at listY, which the up and down commands keep, while
                // the row's icon and text go at yp counted from firstVisible.
                if (selectedEntry == i) {
                    gg.setColor(0x000040);
                    gg.fillRect(0, listY, width, rowHeight);
                    drawFileIcon(i, 1, yp, gg);
                    gg.setColor(0xFFFFFF);
                    gg.drawString(((FileEntry) entries.elementAt(i)).name, textOffset, yp, Graphics.TOP | Graphics.LEFT);
                    gg.setFont(CalcStrings.smallFont);
                } else {
                    gg.setColor(0);
                    // Row 0, when not selected, is drawn under a clip limited to the text column;
                    // the clip then goes back to the list area between zoomStep and scrollPos.
                    if (i == 0) {
                        gg.setClip(textOffset, TextEditorCanvas.zoomStep, width - textOffset, rowHeight + 3);
                        gg.drawString(((FileEntry) entries.elementAt(i)).name, textOffset, yp, Graphics.TOP | Graphics.LEFT);
                        gg.setClip(0, TextEditorCanvas.zoomStep, width, TextEditorCanvas.scrollPos);
                    } else {
                        gg.drawString(((FileEntry) entries.elementAt(i)).name, textOffset, yp, Graphics.TOP | Graphics.LEFT);
                    }
                    drawFileIcon(i, 1, yp, gg);
                }
                // Each row is rowHeight pixels below the previous one.
                yp = yp + rowHeight;
            }
            screenGraphics.setFont(editorFont);
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
    }

    /**
     * Runs listDirectory and turns a failure into a message: a SecurityException from the file API
     * gets a notice in text, and any other exception clears the screen and shows the localized
     * error title.
     */
    private void drawBrowserSafely( Graphics g )
    {
        try {
            listDirectory(g);
        } catch (SecurityException se) {
            g.setColor(0, 0, 115);
            g.drawString("Not authorized to access the restricted API", 0, 10, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFF0000);
            g.drawString(CalcStrings.errorTitles[TextEditorCanvas.localeIndex], 10, 20, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Resets the browser to the list of roots with the first entry selected at the top, then loads
     * the three icons; an image that cannot be read leaves its icon null. rowHeight becomes the
     * larger of the small font's height and the file icon's height, so a tall file icon enlarges
     * every row.
     */
    private void loadIcons()
    {
        currentPath = "/";
        selectedEntry = 0;
        firstVisible = 0;
        listY = 3;
        // drawFileList takes the list's top from zoomStep and its bottom from scrollPos: the
        // list ends above the button bar.
        TextEditorCanvas.zoomStep = 0;
        TextEditorCanvas.scrollPos = getHeight() - TextInputMIDlet.BackToScreen.getHeight();

        try {
            rootIcon = Image.createImage("/Images/dirRoot.png");
        } catch (IOException ex) {
            rootIcon = null;
        }

        try {
            dirIcon = Image.createImage("/Images/dir.png");
        } catch (IOException ex) {
            dirIcon = null;
        }

        try {
            fileIcon = Image.createImage("/Images/file.png");
        } catch (IOException ex) {
            fileIcon = null;
        }

        rowHeight = CalcStrings.smallFont.getHeight();

        if (fileIcon.getHeight() > rowHeight) {
            rowHeight = fileIcon.getHeight();
        }
    }

    /**
     * Forces a synchronous paint with screenDirty set, so paint's screenDirty branch has run
     * before this returns, then pauses with delay before the caller continues.
     */
    private void flushScreen()
    {
        screenDirty = true;
        repaint();
        serviceRepaints();
        delay();
    }

    // Busy-wait so the repainted state stays visible for a moment.
    private void delay()
    {
        // The pause is 5000 times 500 empty iterations, so its length depends on the device's
        // speed; on the paths shown it runs inside paint and holds that thread.
        loopIndex = 0;
        while (loopIndex < 5000) {
            innerIndex = 0;
            while (innerIndex < 500) {
                innerIndex++;
            }
            loopIndex++;
        }
    }

    /**
     * Turns the pressed cell into an action. currentText gets the cell's label, currentIndex and
     * pressedCell the cell number, and zoomStep and scrollPos the 0-based column and row, so
     * column 3 and row 2 become zoomStep 2 and scrollPos 1. After the forced repaint and the
     * backdrop redraw, the cell number selects what happens.
     */
    private void updateSelection( Graphics gg, int col, int row )
    {
        // The label table follows the keypad shown: functionNames with showFunctionKeys, keypadLabels with
        // showLetterKeys, otherwise keypadLabelsExtended.
        if (TextEditorCanvas.showFunctionKeys) {
            TextEditorCanvas.currentText = new String(CalcStrings.functionNames[selectedCell]);
        } else if (TextEditorCanvas.showLetterKeys) {
            TextEditorCanvas.currentText = new String(CalcStrings.keypadLabels[selectedCell]);
        } else {
            TextEditorCanvas.currentText = new String(CalcStrings.keypadLabelsExtended[selectedCell]);
        }

        currentIndex = selectedCell;
        CalcStrings.pressedCell = currentIndex;

        TextEditorCanvas.zoomStep = col;
        TextEditorCanvas.scrollPos = row;
        TextEditorCanvas.zoomStep--;
        TextEditorCanvas.scrollPos--;

        flushScreen();

        // After the forced repaint, the backdrop and overlay are drawn again and the editor font
        // restored for the text drawing that follows.
        gg.setColor(0x7D9BE3);
        ScreenRenderer.drawBackdrop(gg);
        ScreenRenderer.drawOverlay(gg);
        gg.setFont(editorFont);

        // On the function keypad every cell inserts its whole function name; afterwards the keypad
        // returns to the letter or extended table and is redrawn.
        if (TextEditorCanvas.showFunctionKeys) {
            // caretHidden must be cleared first, or toggleCaret would return early and leave the
            // old caret on screen while the text moves.
            caretHidden = false;
            if (caretDrawn) {
                toggleCaret(gg);
            }
            insertKeyText(gg);
            TextEditorCanvas.showFunctionKeys = false;
            ScreenRenderer.drawScreen(gg);
            return;
        }
        // Cells in these ranges enter text, except 19, 41, 29 and 31, which move the caret. Cell
        // 10 deletes back, 42 acts as enter, and 44 and 46 switch showLetterKeys between the two label
        // tables.
        if ((CalcStrings.pressedCell >= 0 && CalcStrings.pressedCell <= 9) || (CalcStrings.pressedCell >= 11 && CalcStrings.pressedCell <= 31)
                || (CalcStrings.pressedCell >= 33 && CalcStrings.pressedCell <= 41) || (CalcStrings.pressedCell >= 52 && CalcStrings.pressedCell <= 54)
                || CalcStrings.pressedCell == 48) {
            if (CalcStrings.pressedCell == 19) {
                menuCommand = -1; // Up
                handleCommand(gg);
                return;
            }
            if (CalcStrings.pressedCell == 41) {
                menuCommand = -2; // Down
                handleCommand(gg);
                return;
            }
            if (CalcStrings.pressedCell == 29) {
                menuCommand = -3; // Left
                handleCommand(gg);
                return;
            }
            if (CalcStrings.pressedCell == 31) {
                menuCommand = -4; // Right
                handleCommand(gg);
                return;
            }

            // The caret is erased at its old place before the insertion changes caretX, since
            // toggleCaret erases wherever caretX points at the time.
            if (caretDrawn) {
                toggleCaret(gg);
            }
            // Makes insertText take the insertKeyText path for this key.
            insertPending = true;

            if (!helpMode) {
                insertText(gg);
            }
            return;
        }
        // Cell 10 deletes through the -8 command; in help mode it is ignored so the help text
        // stays intact.
        if (CalcStrings.pressedCell == 10) {
            if (helpMode) {
                return;
            }
            menuCommand = -8;
            handleCommand(gg);
            return;
        }
        // Cell 42 sends -5, which inserts a line break or, with the tab menu open, runs the
        // highlighted item.
        if (CalcStrings.pressedCell == 42) {
            if (helpMode) {
                return;
            }
            menuCommand = -5;
            handleCommand(gg);
            return;
        }
        // Cells 44 and 46 only switch the label table and redraw the keypad; no text changes.
        if (CalcStrings.pressedCell == 44) {
            TextEditorCanvas.showLetterKeys = true;
            ScreenRenderer.drawScreen(gg);
            return;
        }
        if (CalcStrings.pressedCell == 46) {
            TextEditorCanvas.showLetterKeys = false;
            ScreenRenderer.drawScreen(gg);
            return;
        }
    }

    // Finds the keypad cell under the pointer and selects it.
    private void selectKeyAtPointer( Graphics gg )
    {
        // row and col are 1-based. row is the first row with pointerY above gridTop + rowStep *
        // row. col is the first column with pointerX at most keypadLeft + columnWidth * col. Rows hold
        // 11 cells, or 5 when showFunctionKeys is set, so row 2, col 3 gives cell (2 - 1) * 11 + 3 - 1 =
        // 13.
        int col = 0;
        int row = 0;
        int step = 11;
        if (TextEditorCanvas.showFunctionKeys) {
            step = 5;
        }
        boolean searchingRow = true;
        loopIndex = 1;
        // Both searches stop after 15 steps; a pointer below every row boundary leaves row at 0,
        // and one right of every column boundary gives column 15.
        while (searchingRow && loopIndex <= 15) {
            if (CalcStrings.pointerY < TextEditorCanvas.gridTop + TextEditorCanvas.rowStep * loopIndex) {
                row = loopIndex;
                innerIndex = 1;
                boolean searchingCol = true;
                while (searchingCol && innerIndex <= 15) {
                    if (CalcStrings.pointerX <= TextEditorCanvas.keypadLeft + TextEditorCanvas.columnWidth * innerIndex) {
                        searchingCol = false;
                    }
                    innerIndex++;
                }
                // innerIndex was already stepped past the matching column, hence the - 1.
                col = innerIndex - 1;
                searchingRow = false;
            }
            loopIndex++;
        }
        selectedCell = (row - 1) * step + col - 1;
        updateSelection(gg, col, row);
    }

    /**
     * Each paint does one job, chosen by the first flag set in this order: forced repaint,
     * pointer, return from another screen, browser start, key command, first editor paint, and
     * otherwise a caret blink step. Handlers draw with this paint's Graphics, so the editing and
     * drawing they do happens during paint.
     */
    public final void paint( Graphics g )
    {
        // Set for the forced repaints of flushScreen and handlePointer. With isEditing and
        // showFunctionKeys cleared, it paints message as a pressed menu label at xPos; otherwise it paints
        // the backdrop.
        if (screenDirty) {
            screenDirty = false;
            if (!TextEditorCanvas.isEditing && !TextEditorCanvas.showFunctionKeys) {
                g.setFont(CalcStrings.plainFont);
                g.setColor(0xFFFFFF);
                g.fillRect(xPos, TextEditorCanvas.topMargin + 1,
                        CalcStrings.plainFont.stringWidth(message),
                        CalcStrings.plainFont.getHeight() - 2);
                g.setColor(0);
                g.drawString(message, xPos, TextEditorCanvas.topMargin + 1, Graphics.TOP | Graphics.LEFT);
                g.setFont(editorFont);
                return;
            }
            g.setColor(0x3333CC);
            ScreenRenderer.drawBackdrop(g);
            TextEditorCanvas.isBusy = true;
            return;
        }
        // Pointer work runs here rather than in pointerPressed, so it can draw with this Graphics.
        if (pointerPending) {
            pointerPending = false;
            handlePointer(g);
            return;
        }
        // Return from another screen through showScreen: the text is reloaded through
        // state.loadText and redrawn around the caret, with the letter keypad and the header.
        if (showMenu) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(editorFont);
            showMenu = false;
            state.loadText();
            readPos = CalcStrings.caretIndex;
            yPos = CalcStrings.caretY;
            redrawFromCursor(g);
            TextEditorCanvas.showLetterKeys = true;
            ScreenRenderer.drawScreen(g);
            drawHeader(g);
            caretHidden = false;
            return;
        }
        // Opening the browser: loadIcons and the listing run before drawFileList, because
        // drawFileList reads rowHeight, the icons and entries.
        if (firstPaint) {
            loadIcons();
            caretHidden = true;
            g.setColor(0, 0, 0);
            firstPaint = false;
            drawBrowserSafely(g);
            drawFileList(g);
            return;
        }
        // Key command from keyPressed: in the editor handleCommand runs and then one caret blink
        // step; in the browser handlePendingMenu runs with the caret hidden.
        if (pendingMenu) {
            pendingMenu = false;
            if (editing) {
                if (!state.isMenuOpen) {
                    caretHidden = false;
                }
                g.setFont(editorFont);
                handleCommand(g);
                toggleCaret(g);
                return;
            }
            caretHidden = true;
            handlePendingMenu(g);
            return;
        }
        // First paint after entering the editor: background and geometry, a TickTask scheduled
        // every 500 ms, then an empty text.
        if (editing && !drawnOnce) {
            drawnOnce = true;
            drawBackground(g);
            // A new Timer is created each time this setup runs; the exit paths cancel refreshTimer
            // when the editor is left.
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TickTask(this), 500L, 500L);
            resetEditor(g);
            TextEditorCanvas.showLetterKeys = true;
            ScreenRenderer.drawScreen(g);
            drawnOnce = true;
            g.setFont(editorFont);
            return;
        }
        // cancelBlink acts only while blinkState is 1, committing the pending character before the
        // caret step below.
        if (editing && needsReflow) {
            cancelBlink(g);
        }
        // Any other paint while editing flips the caret once, so periodic repaints make it blink.
        if (editing) {
            toggleCaret(g);
        }
    }

    /**
     * Stores the position in the shared pointer fields and leaves the work to the next paint;
     * being synchronized like keyPressed, the two event methods do not run at once.
     */
    public final synchronized void pointerPressed( int x, int y )
    {
        CalcStrings.pointerX = x;
        CalcStrings.pointerY = y;
        pointerPending = true;
        repaint();
    }

    /**
     * Clears the screen and sets up the text area. topMargin leaves six small-font rows at the
     * bottom for the keypad, rowsOnScreen is how many editor rows fit above it, and textBottom is
     * the top y of the last one. With height 320, small font 16 and editor font 20, this gives
     * topMargin 224, rowsOnScreen 11 and textBottom 200. The caret goes to index 0 at the top
     * left, so callers redraw from the text's start.
     */
    private void drawBackground( Graphics g )
    {
        caretHidden = false;
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        TextEditorCanvas.topMargin = getHeight() - 6 * CalcStrings.smallFont.getHeight();
        g.setFont(editorFont);
        rowsOnScreen = TextEditorCanvas.topMargin / editorFont.getHeight();
        CalcStrings.textBottom = (rowsOnScreen - 1) * editorFont.getHeight();
        CalcStrings.textLeft = 2;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        CalcStrings.textTop = 0;
        // In save mode the text area starts two editor rows down, under the title and prompt, and
        // only that one row is filled for the name.
        if (saveMode) {
            CalcStrings.textTop += 2 * editorFont.getHeight();
            g.setColor(0xF0F000);
            g.fillRect(0, CalcStrings.textTop, getWidth(), editorFont.getHeight());
        }
        CalcStrings.textRight = getWidth();
        CalcStrings.caretX = CalcStrings.textLeft;
        CalcStrings.caretY = CalcStrings.textTop;
        // Horizontal scrolls move the view by this half of the screen width.
        halfWidth = getWidth() / 2;
        CalcStrings.caretIndex = 0;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        drawnOnce = true;
        if (saveMode) {
            g.setColor(0xD3DCFF);
            g.fillRect(0, 0, getWidth(), CalcStrings.textTop);
            g.setFont(CalcStrings.mediumFont);
            g.setColor(0);
            g.drawString("Save File", 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0x0000FF);
            g.setFont(CalcStrings.largeFont);
            g.drawString("Input Name:", 0, CalcStrings.mediumFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            try {
                g.drawImage(TextInputMIDlet.BackToScreen, 0,
                        getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(TextInputMIDlet.Clear, getWidth() - TextInputMIDlet.Clear.getWidth(),
                        getHeight() - TextInputMIDlet.Clear.getHeight(), Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) {
            }
            // The name buffer starts empty; on the runLabel path the program was copied to
            // inputBuffer just before this.
            CalcStrings.outputBuffer[0] = '\t';
            CalcStrings.outputBuffer[1] = '\f';
            return;
        }
        // Outside save mode the screen is simply cleared to white.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Fills entries for currentPath. At "/" the entries are the file system roots; elsewhere the
     * folder is opened read-only, its children listed and a ".." entry put first. A name ending in
     * '/' is a folder. In save mode plain files are left out, so only folders can be picked as the
     * place to save.
     */
    private void listDirectory( Graphics g )
    {
        FileConnection connection = null;
        entries = new Vector();
        entries.ensureCapacity(20);
        try {
            Enumeration enumeration;
            if ("/".equals(currentPath)) {
                enumeration = FileSystemRegistry.listRoots();
            } else {
                connection = (FileConnection) Connector.open("file:///" + currentPath, Connector.READ);
                enumeration = connection.list();
                entries.addElement(new FileEntry("..", rootIcon));
            }
            while (enumeration.hasMoreElements()) {
                String name = (String) enumeration.nextElement();
                if (name.charAt(name.length() - 1) == '/') {
                    entries.addElement(new FileEntry(name, dirIcon));
                    continue;
                }
                if (!saveMode) {
                    entries.addElement(new FileEntry(name, fileIcon));
                }
            }
            // entryCount is updated only when the listing completes; on failure it keeps the old
            // count.
            entryCount = entries.size();
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            closeFile(connection, null, null);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFF0000);
            g.drawString(CalcStrings.errorTitles[TextEditorCanvas.localeIndex], 10, 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Closes what a failed file access left open: the stream, then its connection. Any of them
     * may be null, and closing one already closed has no effect.
     */
    private static void closeFile( FileConnection connection, DataInputStream input, DataOutputStream output )
    {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
        }
        // The connection is closed in its own try, so a failing stream close does not keep it
        // open.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Computes the new path from the chosen entry, then lists it. At the root, ".." is ignored and
     * a root name becomes the path. Elsewhere ".." cuts back to the previous '/', searching from
     * length - 2 to skip the trailing one: "e:/docs/" becomes "e:/", and "e:/" finds no earlier
     * '/' and returns to "/". Any other name, which ends in '/', is appended.
     */
    private void changeDirectory( Graphics g, String name )
    {
        if (currentPath.equals("/")) {
            if (name.equals("..")) {
                return;
            }
            currentPath = name;
        } else if (name.equals("..")) {
            int lastSlash = currentPath.lastIndexOf('/', currentPath.length() - 2);
            if (lastSlash != -1) {
                currentPath = currentPath.substring(0, lastSlash + 1);
            } else {
                currentPath = "/";
            }
        } else {
            currentPath = currentPath + name;
        }
        listDirectory(g);
    }

    /**
     * Loads a file written by saveFile into outputBuffer.
     */
    private void openFile( Graphics g, String name )
    {
        FileConnection connection = null;
        DataInputStream stream = null;
        try {
            connection = (FileConnection) Connector.open("file:///" + currentPath + name, Connector.READ);
            if (!connection.exists()) {
                g.setColor(0xFFFFFF);
                g.drawString("File does not exists", 0, 50, Graphics.TOP | Graphics.LEFT);
            }
            // saveFile writes the text with writeUTF, so it is read back whole with readUTF.
            stream = connection.openDataInputStream();
            String text = stream.readUTF();
            stream.close();
            connection.close();
            // Index 0 takes the start marker and copying starts at 1, giving the layout every
            // editor scan relies on.
            CalcStrings.outputBuffer[0] = '\t';
            innerIndex = 0;
            loopIndex = 1;
            // keep only the characters the editor understands
            while (innerIndex < text.length()) {
                // '\n' is dropped, and of the rest only the listed characters survive, '\r' among
                // them as the line end. '\t' and '\f' are not in the list, so the markers saveFile
                // writes around the text are not loaded as text. Example: "A=1\r\nb" loads as
                // "=1\rb".
                if (text.charAt(innerIndex) != '\n') {
                    currentChar = text.charAt(innerIndex);
                    if (currentChar >= 'a' && currentChar <= 'z' || currentChar >= '0' && currentChar <= '9'
                            || currentChar == '=' || currentChar == '(' || currentChar == ')'
                            || currentChar == '{' || currentChar == '}' || currentChar == '[' || currentChar == ']'
                            || currentChar == '.' || currentChar == ',' || currentChar == ';' || currentChar == ':'
                            || currentChar == '"' || currentChar == '+' || currentChar == '-' || currentChar == '*'
                            || currentChar == '/' || currentChar == '^' || currentChar == '>' || currentChar == '<'
                            || currentChar == '!' || currentChar == ' ' || currentChar == 'E' || currentChar == '\r') {
                        CalcStrings.outputBuffer[loopIndex] = text.charAt(innerIndex);
                        loopIndex++;
                    }
                }
                innerIndex++;
            }
            CalcStrings.outputBuffer[loopIndex] = '\f';
            // In the program editor the text is shown from its start: drawBackground puts the
            // caret at index 0 on row textTop, and redrawFromCursor draws from there.
            if (TextEditorCanvas.inProgramEditor) {
                drawBackground(g);
                readPos = CalcStrings.caretIndex;
                yPos = CalcStrings.caretY;
                redrawFromCursor(g);
                firstPaint = false;
                editing = true;
                redrawEditor(g);
                caretHidden = false;
                return;
            }
            // Elsewhere the numbers go into the history cells and the canvas gives up its state:
            // timers stopped and editing flags cleared.
            parseNumbers();
            if (repaintTimer != null) {
                repaintTimer.cancel();
            }
            if (scrollTimer != null) {
                scrollTimer.cancel();
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            resetFlags();
        } catch (Exception e) {
            closeFile(connection, stream, null);
            g.setColor(0, 0, 0);
            g.drawString("Error: Can not access file", 10, 100, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Like pointerPressed, only the key code is stored; handleCommand or handlePendingMenu acts on
     * it in paint.
     */
    public final synchronized void keyPressed( int keyCode )
    {
        menuCommand = keyCode;
        pendingMenu = true;
        repaint();
    }

    /**
     * Only repaintTimer is cancelled on release; scrollTimer and refreshTimer keep running.
     */
    public final synchronized void keyReleased( int keyCode )
    {
        if (repaintTimer != null) {
            repaintTimer.cancel();
        }
    }

    private void saveFile( Graphics g, String suffix )
    {
        String folder = "";
        FileConnection connection = null;
        DataOutputStream stream = null;
        try {
            if (!"/".equals(currentPath)) {
                folder = currentPath;
            }
            String url = "file:///" + folder + ((FileEntry) entries.elementAt(selectedEntry)).name + suffix;
            connection = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (!connection.exists()) {
                connection.close();
                connection = (FileConnection) Connector.open(url, Connector.READ_WRITE);
                connection.create();
            } else {
                connection.truncate(0);
            }
            String content = "";
            // From the program editor the snapshot in inputBuffer is written, from the '\t' at
            // index 0 up to and including the closing '\f'; openFile drops both markers when
            // loading.
            if (TextEditorCanvas.inProgramEditor) {
                loopIndex = 0;
                while (CalcStrings.inputBuffer[loopIndex] != '\f') {
                    content = content + CalcStrings.inputBuffer[loopIndex];
                    loopIndex++;
                }
                content = content + '\f';
            } else {
                int column = 1;
                for (int i = 0; i < 498; i++) {
                    if (column == 5) {
                        column = 1;
                        content = content + '\r';
                    }
                    content = content
                            + CalcStrings.history[i].substring(1, CalcStrings.history[i].length() - 1) + spaceChar;
                    column++;
                }
            }
            stream = connection.openDataOutputStream();
            // writeUTF stores a 2-byte length and then modified UTF-8, so the content must encode
            // to at most 65535 bytes; openFile reads the same format with readUTF.
            stream.writeUTF(content);
            stream.close();
            connection.close();
        } catch (Exception e) {
            closeFile(connection, null, stream);
            String text = folder + ((FileEntry) entries.elementAt(selectedEntry)).name + suffix;
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                text = text + "\n" + e;
            }
            g.setColor(0x0000FF);
            g.drawString(text, 0, 100, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Outside the program editor the title is the selected entry's name, centred in the medium
     * font; in the program editor the header band is drawn instead.
     */
    private void drawTitle( Graphics g )
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFF0000);
        if (!TextEditorCanvas.inProgramEditor) {
            String name = ((FileEntry) entries.elementAt(selectedEntry)).name;
            g.setFont(CalcStrings.mediumFont);
            g.drawString(name, (getWidth() - CalcStrings.mediumFont.stringWidth(name)) / 2, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }
        drawHeader(g);
    }

    /**
     * Fills the band above textTop. In help mode it shows the help label; otherwise a highlight as
     * wide as the state label plus the selected tab's message, the state label itself, and the tab
     * button that state draws.
     */
    private void drawHeader( Graphics g )
    {
        g.setColor(0xD3DCFF);
        g.fillRect(0, 0, getWidth(), CalcStrings.textTop);
        g.setFont(CalcStrings.mediumFont);
        if (helpMode) {
            g.setColor(0x000000);
            g.drawString(CalcStrings.helpLabels[TextEditorCanvas.localeIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setFont(editorFont);
            return;
        }
        g.setColor(0xF0F000);
        g.fillRect(0, 3, CalcStrings.plainFont.stringWidth(CalcStrings.stateLabels[TextEditorCanvas.localeIndex])
                + CalcStrings.plainFont.stringWidth(CalcStrings.errorMessages[TextEditorCanvas.localeIndex][state.menuSelection]),
                CalcStrings.plainFont.getHeight());
        g.setColor(0xFF);
        g.drawString(CalcStrings.stateLabels[TextEditorCanvas.localeIndex], 0, 4, Graphics.TOP | Graphics.LEFT);
        state.drawTabButton(g, state.menuSelection, state.menuState);
        g.setFont(editorFont);
    }

    /**
     * Acts on negative command codes only; a positive key code falls through and is ignored. Each
     * case checks the open tab menu, help mode and save mode first, because the same code means
     * different things in each.
     */
    private void handleCommand( Graphics g )
    {
        if (menuCommand < 0) {
            switch (menuCommand) {
            // Code -8 deletes before the caret; it is blocked while the tab menu is open.
            case -8:
                if (state.isMenuOpen) {
                    return;
                }
                backspace(g);
                if (saveMode && TextEditorCanvas.inProgramEditor && editing) {
                    return;
                }
                return;
            // Code -7. In plain editing it becomes a delete: the code is changed to -8 and a
            // repaint queued, so the next paint runs the -8 case. Outside the program editor and
            // save mode it leaves for the browser list. With the menu open, or while naming a save
            // from the editor, it deletes a typed character when saveRequested is set and
            // otherwise closes the menu or name entry and redraws the editor.
            case -7:
                if (!helpMode && !CalcStrings.isFillingCDISP_buffer) {
                    if (!state.isMenuOpen && (!saveMode || !TextEditorCanvas.inProgramEditor)) {
                        if (TextEditorCanvas.inProgramEditor) {
                            menuCommand = -8;
                            pendingMenu = true;
                            repaint();
                            return;
                        }
                        if (saveMode) {
                            menuCommand = -8;
                            pendingMenu = true;
                            repaint();
                            return;
                        }
                        caretHidden = true;
                        editing = false;
                        drawnOnce = false;
                        drawFileList(g);
                        return;
                    }
                    if (saveMode && saveRequested) {
                        backspace(g);
                        return;
                    }
                    blinkState = 0;
                    needsReflow = false;
                    caretHidden = false;
                    saveMode = false;
                    editing = true;
                    redrawEditor(g);
                    return;
                }
                // In help mode or while the display buffer is being filled, -7 leaves that state
                // and restores the saved text and caret.
                CalcStrings.isFillingCDISP_buffer = false;
                helpMode = false;
                restoreState(g);
                caretHidden = false;
                return;
            // Code -6: while naming a save from the editor it cancels by restoring the snapshot;
            // in the program editor it opens the tab menu; elsewhere it ends editing, parsing the
            // numbers first unless a name was being entered.
            case -6:
                if (CalcStrings.isFillingCDISP_buffer) {
                    return;
                }
                if (saveMode && TextEditorCanvas.inProgramEditor && editing) {
                    restoreEditorState();
                    blinkState = 0;
                    needsReflow = false;
                    caretHidden = false;
                    saveMode = false;
                    redrawEditor(g);
                    return;
                }
                if (state.isMenuOpen) {
                    return;
                }
                // In the program editor, opens the tab menu at menuId 6 with menuItemCount 8
                // and hides the caret.
                if (TextEditorCanvas.inProgramEditor) {
                    if (helpMode) {
                        return;
                    }
                    caretHidden = true;
                    g.setFont(CalcStrings.mediumFont);
                    state.isMenuOpen = true;
                    state.menuId = 6;
                    state.menuItemCount = 8;
                    state.menuSizes[state.menuId] = 8;
                    state.drawEditor(g);
                    g.drawImage(TextInputMIDlet.down_active, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(TextInputMIDlet.up_inactive, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
                    g.setFont(editorFont);
                    return;
                }
                if (!saveMode) {
                    parseNumbers();
                }
                if (repaintTimer != null) {
                    repaintTimer.cancel();
                }
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                resetFlags();
                return;
            // Code -5.
            case -5:
                // With the menu open, it closes and its highlighted item runs.
                if (state.isMenuOpen) {
                    redrawEditor(g);
                    caretHidden = false;
                    runLabel(g, state.menuSelected);
                    return;
                }
                // In save mode the typed name, read from index 1 up to the '\f', must be
                // non-empty; the browser then opens at the root to pick the folder, while
                // outputBuffer keeps the name for the browser's -6 command.
                if (saveMode) {
                    String st = "";
                    loopIndex = 1;
                    while (CalcStrings.outputBuffer[loopIndex] != '\f') {
                        st = st + CalcStrings.outputBuffer[loopIndex];
                        loopIndex++;
                    }
                    if (st.equals("")) {
                        return;
                    }
                    loadIcons();
                    caretHidden = true;
                    editing = false;
                    TextEditorCanvas.isEditing = false;
                    saveRequested = false;
                    selectedEntry = 0;
                    drawBrowserSafely(g);
                    drawFileList(g);
                    return;
                }
                // Otherwise a line break is inserted at the caret.
                insertNewLine(g);
                return;
            case -4: // Right
                if (state.isMenuOpen) {
                    return;
                }
                moveRight(g);
                return;
            case -3: // Left
                if (state.isMenuOpen) {
                    return;
                }
                moveLeft(g);
                return;
            // With the tab menu open, up and down move its selection instead of the caret.
            case -2: // Down
                if (state.isMenuOpen) {
                    state.moveMenu(g, 1);
                    return;
                }
                moveDownLine(g);
                return;
            case -1: // Up
                if (state.isMenuOpen) {
                    state.moveMenu(g, -1);
                    return;
                }
                moveUp(g);
                return;
            default:
                break;
            }
        }
    }

    /**
     * drawBackground runs first because it resets the caret and geometry fields;
     * restoreEditorState then overwrites them with the snapshot, and the text is redrawn around
     * the restored caret.
     */
    private void restoreState( Graphics g )
    {
        blinkState = 0;
        needsReflow = false;
        drawBackground(g);
        restoreEditorState();
        readPos = CalcStrings.caretIndex;
        yPos = CalcStrings.caretY;
        redrawFromCursor(g);
    }

    // Inserts the text of the pressed key at the caret and redraws the line.
    private void insertKeyText( Graphics g )
    {
        String st;
        if (TextEditorCanvas.showFunctionKeys) {
            st = new String(CalcStrings.functionNames[CalcStrings.pressedCell]);
        } else {
            st = "" + TextEditorCanvas.currentText.charAt(0);
        }
        // The key text is copied into a 10-character array ended by '\n', so a label may hold at
        // most 9 characters.
        char[] c = new char[10];
        int length = st.length();
        st.getChars(0, length, c, 0);
        c[length] = '\n';
        index = 0;
        loopIndex = 0;
        // The old caret x and index are kept so the row can be redrawn from where the insertion
        // began.
        int oldX = CalcStrings.caretX;
        int oldCaretPos = CalcStrings.caretIndex;
        int end = CalcStrings.caretIndex;
        // The inserted text goes to the front of tailBuffer, and end and caretX advance by each
        // of its characters.
        while (c[loopIndex] != '\n') {
            CalcStrings.tailBuffer[index] = c[loopIndex];
            end++;
            CalcStrings.caretX += editorFont.charWidth(c[loopIndex]);
            index++;
            loopIndex++;
        }
        loopIndex = CalcStrings.caretIndex;
        loopIndex++;
        innerIndex = loopIndex;
        // The rest after the caret, '\f' included, is appended behind the new text, and all of
        // tailBuffer is written back from caret + 1. Example: "\tab\f" with caret index 1 and key
        // "sin(" gives "\tasin(b\f", with the caret index now 5.
        while (CalcStrings.outputBuffer[loopIndex] != '\f') {
            CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[loopIndex];
            index++;
            loopIndex++;
        }
        // The '\f' is copied too, so the write-back loop below knows where to stop.
        CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[loopIndex];
        loopIndex = 0;
        while (CalcStrings.tailBuffer[loopIndex] != '\f') {
            CalcStrings.outputBuffer[innerIndex] = CalcStrings.tailBuffer[loopIndex];
            innerIndex++;
            loopIndex++;
        }
        CalcStrings.outputBuffer[innerIndex] = CalcStrings.tailBuffer[loopIndex];
        CalcStrings.caretIndex = end;

        // When the caret passes the right edge, the view shifts left by half a screen and is fully
        // redrawn, which also recomputes caretX.
        if (CalcStrings.caretX > getWidth()) {
            CalcStrings.lineOriginX -= halfWidth;
            readPos = CalcStrings.caretIndex;
            yPos = CalcStrings.caretY;
            redrawFromCursor(g);
            return;
        }

        // Otherwise only the caret's row changes: it is cleared from the old caret x and redrawn
        // up to its '\r' or the text's '\f', in black without token colours.
        g.setColor(0xFFFFFF);
        g.fillRect(oldX, CalcStrings.caretY, getWidth(), editorFont.getHeight());
        g.setColor(0);
        index = oldCaretPos;
        index++;
        xPos = oldX;
        while (CalcStrings.outputBuffer[index] != '\r' && CalcStrings.outputBuffer[index] != '\f') {
            g.drawChar(CalcStrings.outputBuffer[index], xPos, CalcStrings.caretY, Graphics.TOP | Graphics.LEFT);
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
            index++;
        }
    }

    /**
     * Appends the worked examples to the help text for the current language.
     */
    private void buildHelpText()
    {
        // helpText must already hold the intro for the language, starting with '\t', since
        // everything here is appended.
        helpText += CalcStrings.example1Labels[TextEditorCanvas.localeIndex];
        helpText += CalcStrings.newLine;
        helpText += CalcStrings.solverLabels[TextEditorCanvas.localeIndex];
        // Each localized heading line inside the examples starts with quoteChar.
        helpText += "\r" + quoteChar + " a*x^2+b*x+c=0" + '\r';
        helpText += "a=1; b=1; c=-2; nosol=<noroots>" + '\r';
        helpText += quoteChar + CalcStrings.algorithmLabels[TextEditorCanvas.localeIndex] + '\r';
        helpText += "delta=b*b-4*a*c" + '\r' +
                "if (delta<0){goto noroots}" + '\r' +
                "if (a!=0){x1=(-b+sqrt(delta))/(2*a);x2=(-b-sqrt(delta))/(2*a)}" + '\r' +
                "else {x1=-c/b;x2=-c/b}" + '\r';
        helpText += quoteChar + CalcStrings.resultLabels[TextEditorCanvas.localeIndex] + '\r';
        helpText += "x1:=1" + '\r' +
                    "x2:=-2" + '\r' +
                    "goto exit" + '\r' +
                    "noroots:" + '\r' +
                    "nosol:=" + '\r' +
                    "exit:" + '\r' + '\r';
        helpText += CalcStrings.example2Labels[TextEditorCanvas.localeIndex] + '\r' +
                    quoteChar + CalcStrings.bisectionLabels[TextEditorCanvas.localeIndex] + '\r' +
                    quoteChar + CalcStrings.findSolutionLabels[TextEditorCanvas.localeIndex] + " f(x)=0" + '\r' +
                    quoteChar + CalcStrings.intervalLabels[TextEditorCanvas.localeIndex] + " [x1..x2]" + '\r' + '\r';
        helpText += quoteChar + CalcStrings.functionLabels[TextEditorCanvas.localeIndex] + '\r';
        helpText += "f(x)=(x^2-1)/(x^2+2)" + '\r' + '\r';
        helpText += quoteChar + CalcStrings.intervalWord[TextEditorCanvas.localeIndex] + " [x1..x2]" + '\r';
        helpText += "x1=0;x2=50" + '\r' + '\r';
        helpText += quoteChar + CalcStrings.bisectionMethodLabels[TextEditorCanvas.localeIndex] + '\r';
        helpText += "i=1;j=1;k=1" + '\r';
        helpText += "eps=1e-8;eta=10*eps";
        helpText += '\r' + "x=x2" + '\r' +
                    "et1:" + '\r' +
                    "g=f(x)";
        helpText += '\r' + "if(abs(g)<eps){goto et2}" + '\r';
        helpText += "if(i=1){i=2;g1=g;x=x1;goto et1}" + '\r';
        helpText += "if(sign(g)=sign(g1)){if(j=1){goto et3};x2=x;goto et4}";
        helpText += '\r' + "if(k=1){j=2;k=2;goto et5}" + '\r' +
                    "x1=x" + '\r';
        helpText += "et4:" + '\r' + "if(abs(x1-x2)<eta){goto et2}" + '\r' +
                    "et5:";
        helpText += '\r' + "x=(x1+x2)/2;goto et1" + '\r' +
                    "et2:" + '\r' + '\r' +
                    quoteChar;
        helpText += CalcStrings.solutionIsLabels[TextEditorCanvas.localeIndex] + '\r';
        helpText += "x:=" + '\r' + '\r' +
                    "goto exit" + '\r' +
                    "et3:" + '\r' +
                    quoteChar + CalcStrings.noSolutionLabels[TextEditorCanvas.localeIndex] + '\r' +
                    "nosol=<no solution>" + '\r' +
                    "nosol:=" + '\r' +
                    "exit:" + '\r' + '\r';
        helpText += CalcStrings.example3Labels[TextEditorCanvas.localeIndex] + '\r' +
                    quoteChar + CalcStrings.determinantLabels[TextEditorCanvas.localeIndex];
        helpText += "\r" +
                    quoteChar + CalcStrings.orderLabels[TextEditorCanvas.localeIndex] + " n a[n,n]" + '\r' + '\r' +
                    quoteChar + CalcStrings.matrixInputLabels[TextEditorCanvas.localeIndex] + ":" + '\r';
        helpText += "a[1,1]=1;a[1,2]=1;a[1,3]=1" + '\r';
        helpText += "a[1,4]=1;a[1,5]=1;a[1,6]=1" + '\r';
        helpText += "a[2,1]=1;a[2,2]=2;a[2,3]=4" + '\r' +
                    "a[2,4]=8;a[2,5]=16;a[2,6]=32" + '\r';
        helpText += "a[3,1]=1;a[3,2]=3;a[3,3]=9" + '\r' +
                    "a[3,4]=27;a[3,5]=81;a[3,6]=243" + '\r' +
                    "a[4,1]=1;a[4,2]=4;a[4,3]=16" + '\r';
        helpText += "a[4,4]=64;a[4,5]=256;a[4,6]=1024" + '\r' +
                    "a[5,1]=1;a[5,2]=5;a[5,3]=25" + '\r';
        helpText += "a[5,4]=125;a[5,5]=625;a[5,6]=3125" + '\r' +
                    "a[6,1]=1;a[6,2]=6;a[6,3]=36" + '\r';
        helpText += "a[6,4]=216;a[6,5]=1296;a[6,6]=7776" + '\r' + '\r' +
                    quoteChar + CalcStrings.matrixOrderLabels[TextEditorCanvas.localeIndex] + ":" + '\r';
        helpText += "n=6" + '\r' + '\r' +
                    quoteChar + CalcStrings.gaussLabels[TextEditorCanvas.localeIndex] + '\r';
        helpText += "deter1=1;signe=1" + '\r' + "k=1";
        helpText += '\r' + "normal:";
        helpText += '\r' + "if(abs(a[k,k])=0){goto echange}" + '\r' +
                    "deter1=a[k,k]*deter1" + '\r';
        helpText += "i=k+1" + '\r' + "repeat" + '\r' +
                    "r=a[i,k]/a[k,k]" + '\r' + "j=k+1" + '\r' + "repeat" + '\r';
        helpText += "a[i,j]=a[i,j]-r*a[k,j]" + '\r' + "j=j+1" + '\r' + "until (j>n)" + '\r' + "i=i+1" + '\r';
        helpText += "until (i>n)" + '\r' + "goto back" + '\r' +
                    "echange:" + '\r';
        helpText += "m=k+1";
        helpText += '\r' + "et4:" + '\r' + "l=m" + '\r';
        helpText += "if(abs(a[l,k]=0{if(l<=n){m=m+1;goto et4}}";
        helpText += '\r' + "if(m=n+1){goto detnul}" + '\r';
        helpText += "j=k" + '\r' + "repeat" + '\r' +
                    "r=a[k,j];a[k,j]=a[m,j];a[m,j]=r";
        helpText += '\r' + "j=j+1" + '\r' + "until(j>=n)" + '\r' +
                    "signe=-1*signe" + '\r' + "goto normal" + '\r' +
                    "back:" + '\r';
        helpText += "if(k<(n-1)){k=k+1;goto normal}" + '\r';
        helpText += "deter=a[n,n]*deter1*signe" + '\r' +
                    "end:" + '\r' + '\r' +
                    quoteChar;
        helpText += CalcStrings.resultLabels[TextEditorCanvas.localeIndex] + ":" + '\r' +
                    "deter:=" + '\r' + "goto exit" + '\r';
        helpText += "detnul:" + '\r' + "deter=<0>" + '\r' +
                    "deter:=" + '\r' + "exit:";
        // The string ends with the buffer's end marker; loadExample writes one more '\f' after it.
        helpText += '\f';
    }

    /**
     * Returns the screen to normal editing: closes the tab menu, draws the title or header, the
     * Clear and Menu soft key images, the text around the caret and the keypad. The caret fields
     * must already be right, because the redraw starts from caretIndex and caretY.
     */
    private void redrawEditor( Graphics g )
    {
        state.isMenuOpen = false;
        TextEditorCanvas.isEditing = true;
        drawTitle(g);
        try {
            g.drawImage(TextInputMIDlet.Clear, getWidth() - TextInputMIDlet.Clear.getWidth(),
                    getHeight() - TextInputMIDlet.Clear.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(TextInputMIDlet.Menu, 0, getHeight() - TextInputMIDlet.Menu.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
        readPos = CalcStrings.caretIndex;
        yPos = CalcStrings.caretY;
        redrawFromCursor(g);
        ScreenRenderer.drawScreen(g);
    }

    /**
     * Marks the editor as left and ends save mode; nothing is repainted here.
     */
    private void resetFlags()
    {
        editing = false;
        saveMode = false;
        TextEditorCanvas.inProgramEditor = false;
        saveRequested = false;
        TextEditorCanvas.isEditing = false;
    }

    /**
     * Copies the caret, the geometry and the text up to '\f' into the saved fields and
     * inputBuffer. restoreEditorState, saveFile in the program editor and the help Back label all
     * read this snapshot.
     */
    private void saveEditorState()
    {
        savedY = CalcStrings.caretY;
        savedX = CalcStrings.caretX;
        savedMarginX = CalcStrings.textLeft;
        savedTop = CalcStrings.textTop;
        savedWidth = CalcStrings.textRight;
        savedBottom = CalcStrings.textBottom;
        savedCaretPos = CalcStrings.caretIndex;
        savedOffsetX = CalcStrings.lineOriginX;
        loopIndex = 0;
        while (CalcStrings.outputBuffer[loopIndex] != '\f') {
            CalcStrings.inputBuffer[loopIndex] = CalcStrings.outputBuffer[loopIndex];
            loopIndex++;
        }
        CalcStrings.inputBuffer[loopIndex] = '\f';
    }

    /**
     * Restores the same caret and viewport fields, and the text from inputBuffer, where
     * saveEditorState kept it.
     */
    private void restoreEditorState()
    {
        // Also clears saveRequested, ending any name entry.
        saveRequested = false;
        CalcStrings.caretY = savedY;
        CalcStrings.caretX = savedX;
        CalcStrings.textLeft = savedMarginX;
        CalcStrings.textTop = savedTop;
        CalcStrings.textRight = savedWidth;
        CalcStrings.textBottom = savedBottom;
        CalcStrings.caretIndex = savedCaretPos;
        CalcStrings.lineOriginX = savedOffsetX;
        loopIndex = 0;
        while (CalcStrings.inputBuffer[loopIndex] != '\f') {
            CalcStrings.outputBuffer[loopIndex] = CalcStrings.inputBuffer[loopIndex];
            loopIndex++;
        }
        CalcStrings.outputBuffer[loopIndex] = '\f';
    }

    /**
     * Closes the tab menu, cancels the three timers so their scheduled tasks stop, clears the
     * editor flags and asks the MIDlet to quit.
     */
    private void exitApp()
    {
        state.isMenuOpen = false;
        if (repaintTimer != null) {
            repaintTimer.cancel();
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        resetFlags();
        midlet.quit();
    }

    /**
     * Draws or erases the caret one pixel left of caretX, from caretY + 2 to caretY +
     * height - 4. Erasing redraws it in the background colour, yellow in save mode and white
     * otherwise, so caretDrawn must match the screen. Callers therefore erase the caret before
     * moving it.
     */
    private void toggleCaret( Graphics g )
    {
        // blinkState 1 and caretHidden both freeze the caret as it is, drawn or not.
        if (blinkState == 1) {
            return;
        }
        if (caretHidden) {
            return;
        }
        if (caretDrawn) {
            if (saveMode) {
                g.setColor(0xF0F000);
            } else {
                g.setColor(0xFFFFFF);
            }
            g.drawLine(CalcStrings.caretX - 1, CalcStrings.caretY + 2, CalcStrings.caretX - 1,
                    CalcStrings.caretY + editorFont.getHeight() - 4);
            caretDrawn = !caretDrawn;
            return;
        }
        g.setColor(0x0000FF);
        g.drawLine(CalcStrings.caretX - 1, CalcStrings.caretY + 2, CalcStrings.caretX - 1,
                CalcStrings.caretY + editorFont.getHeight() - 4);
        caretDrawn = !caretDrawn;
    }

    /**
     * Inserts at the caret, either the pressed key's text or insertedChar. The length check
     * applies only to a program edited outside save mode: below 3999 characters the text still
     * fits the 4000 entries of tailBuffer that clearTempBuffer clears.
     */
    private void insertText( Graphics g )
    {
        if (helpMode) {
            return;
        }
        if (saveMode && TextEditorCanvas.inProgramEditor || !TextEditorCanvas.inProgramEditor
                || TextEditorCanvas.countChars() < 3999) {
            // Keypad text goes through insertKeyText; the other path inserts insertedChar.
            if (insertPending) {
                state.drawLine(g, true);
                insertKeyText(g);
                insertPending = false;
                return;
            }
            // The single-character path: the caret position becomes the anchor for redrawing, and
            // the rest of the text is built in tailBuffer behind the new character.
            blinkState = 0;
            needsReflow = true;
            anchorX = CalcStrings.caretX;
            anchorY = CalcStrings.caretY;
            clearTempBuffer();
            loopIndex = CalcStrings.caretIndex;
            loopIndex++;
            scanStart = loopIndex;
            // tailBuffer gets the new character followed by everything after the caret, '\f'
            // included.
            CalcStrings.tailBuffer[0] = insertedChar;
            index = 1;
            while (CalcStrings.outputBuffer[loopIndex] != '\f') {
                CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[loopIndex];
                index++;
                loopIndex++;
            }
            // Copying the '\f' marks the end for insertFromTemp.
            CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[loopIndex];
            insertFromTemp(g);
        }
    }

    /**
     * Overwrites all 4000 entries with '0', so no '\f' or '\r' left from an earlier edit remains
     * in tailBuffer.
     */
    private void clearTempBuffer()
    {
        index = 0;
        while (index < 4000) {
            CalcStrings.tailBuffer[index] = '0';
            index++;
        }
    }

    /**
     * Writes tailBuffer back from caret + 1. For a '\r', the caret index moves onto it so the caret
     * starts the new line, and insertPos marks the break for placeInsertedChar.
     */
    private void insertFromTemp( Graphics g )
    {
        xPos = anchorX;
        writePos = scanStart;
        CalcStrings.tailBuffer[0] = insertedChar;
        index = 0;
        // Example with "\tab\f", caret index 1 and insertedChar 'x': scanStart is 2, the buffer
        // becomes "\taxb\f" and insertPos is 2. With '\r' instead the buffer becomes "\ta\rb\f",
        // the caret index moves to 2 on the '\r', and the loop starts at index 1 of tailBuffer.
        if (CalcStrings.tailBuffer[0] == '\r') {
            CalcStrings.caretIndex++;
            xPos = 0;
            index = 1;
            CalcStrings.outputBuffer[writePos] = '\r';
            writePos++;
            insertPos = scanStart;
        }
        while (CalcStrings.tailBuffer[index] != '\f') {
            if (CalcStrings.tailBuffer[index] == '\r') {
                CalcStrings.outputBuffer[writePos] = '\r';
                xPos = 0;
            } else {
                CalcStrings.outputBuffer[writePos] = CalcStrings.tailBuffer[index];
            }
            if (index == 0) {
                insertPos = writePos;
            }
            writePos++;
            index++;
        }
        CalcStrings.outputBuffer[writePos] = '\f';
        placeInsertedChar(g);
    }

    /**
     * Lays out a line break just written at index. The caret moves to textLeft one row down and
     * the horizontal scroll is reset. Three cases follow: the new row falls below textBottom, the
     * text before the break is wider than textRight so the whole area is redrawn, or only the rows
     * from the old caret down are cleared and redrawn.
     */
    private void breakLine( Graphics g )
    {
        lineEndX = CalcStrings.caretX;
        CalcStrings.caretX = CalcStrings.textLeft;
        CalcStrings.caretY += editorFont.getHeight();
        needsReflow = false;
        blinkState = 0;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        // Below the last row the caret stays on the bottom row, which now shows the new line, and
        // the lines above are redrawn upward from it by drawLinesUpFrom.
        if (CalcStrings.caretY > CalcStrings.textBottom) {
            CalcStrings.caretX = CalcStrings.textLeft;
            CalcStrings.caretY -= editorFont.getHeight();
            xPos = CalcStrings.caretX;
            yPos = CalcStrings.caretY;
            clearTextArea(g);
            readPos = index;
            nextLine = index + 1;
            drawLinesUpFrom(g, nextLine);
            return;
        }
        // The text before the break is measured from textLeft back to its line start, to learn
        // whether the line was shown scrolled.
        scratchPos = yPos;
        readPos = index;
        readPos--;
        xPos = CalcStrings.textLeft;
        while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
            readPos--;
        }
        readPos++;
        // A left part wider than textRight was shown scrolled; since the origin is now reset, the
        // whole area is redrawn at textLeft, climbing from the break as redrawFromCursor does.
        if (xPos > CalcStrings.textRight) {
            clearTextArea(g);
            readPos = index;
            yPos = CalcStrings.caretY;
            while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
                while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                    readPos--;
                }
                yPos -= editorFont.getHeight();
                if (CalcStrings.outputBuffer[readPos] == '\t') {
                    continue;
                }
                readPos--;
            }
            if (CalcStrings.outputBuffer[readPos] == '\t') {
                readPos++;
            } else {
                readPos++;
                readPos++;
            }
            yPos = CalcStrings.textTop;
            while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
                xPos = CalcStrings.textLeft;
                while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                    if (TextEditorCanvas.inProgramEditor) {
                        state.setTokenColor(g, readPos);
                    } else {
                        g.setColor(0);
                    }
                    g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                    xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                    readPos++;
                }
                if (CalcStrings.outputBuffer[readPos] == '\f') {
                    continue;
                }
                readPos++;
                yPos += editorFont.getHeight();
            }
            return;
        }
        if (saveMode) {
            g.setColor(0xF0F000);
        } else {
            g.setColor(0xFFFFFF);
        }
        // Otherwise everything from the old caret to the bottom is cleared and redrawn from the
        // break, restarting at textLeft after each '\r'.
        g.fillRect(anchorX, scratchPos, getWidth(), editorFont.getHeight());
        xPos = CalcStrings.textLeft;
        scratchPos += editorFont.getHeight();
        while (scratchPos <= CalcStrings.textBottom) {
            g.fillRect(xPos, scratchPos, getWidth(), editorFont.getHeight());
            scratchPos += editorFont.getHeight();
        }
        // The loop starts on the new '\r', so xPos goes to textLeft and yPos one row down before
        // the first character is drawn.
        xPos = lineEndX;
        while (CalcStrings.outputBuffer[index] != '\f') {
            if (CalcStrings.outputBuffer[index] == '\r') {
                xPos = CalcStrings.textLeft;
                yPos += editorFont.getHeight();
            } else {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, index);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
            }
            // Drawing stops as soon as a line break moves yPos below textBottom.
            if (yPos > CalcStrings.textBottom) {
                return;
            }
            index++;
        }
    }

    /**
     * Moves the caret one character left. At index 0, the '\t', nothing moves. If the character
     * the caret leaves was a '\r', the caret was at a line start and goes to the end of the line
     * above; otherwise stepLeft adjusts x and scrolling.
     */
    private void moveLeft( Graphics g )
    {
        if (blinkState == 1) {
            cancelBlink(g);
        }
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\t') {
            return;
        }
        // The caret is erased before the index changes, since toggleCaret erases at the current
        // caret position.
        if (caretDrawn) {
            toggleCaret(g);
        }
        // The caret sits after outputBuffer[caretIndex], so stepping left decrements the index;
        // the character just left is then at caretIndex + 1.
        CalcStrings.caretIndex--;
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex + 1] == '\r') {
            moveToPreviousLine(g);
            return;
        }
        stepLeft(g);
    }

    /**
     * While scrolled, a step left of the margin shifts the view right by halfWidth and redraws.
     * Otherwise the caret x drops by the width of the character just passed, at caretIndex + 1.
     */
    private void stepLeft( Graphics g )
    {
        if (CalcStrings.lineOriginX != CalcStrings.textLeft) {
            xPos = CalcStrings.caretX - editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
            if (xPos < CalcStrings.textLeft) {
                readPos = CalcStrings.caretIndex;
                yPos = CalcStrings.caretY;
                CalcStrings.lineOriginX += halfWidth;
                clearTextArea(g);
                g.setColor(0, 0, 0);
                // Same climb-and-draw as redrawFromCursor, from the origin moved right; caretX is
                // taken from the glyph at caretIndex.
                while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
                    while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                        readPos--;
                    }
                    yPos -= editorFont.getHeight();
                    if (CalcStrings.outputBuffer[readPos] == '\t') {
                        continue;
                    }
                    readPos--;
                }
                if (CalcStrings.outputBuffer[readPos] == '\t') {
                    readPos++;
                } else {
                    readPos++;
                    readPos++;
                }
                yPos = CalcStrings.textTop;
                while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
                    xPos = CalcStrings.lineOriginX;
                    while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                        if (TextEditorCanvas.inProgramEditor) {
                            state.setTokenColor(g, readPos);
                        } else {
                            g.setColor(0);
                        }
                        g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                        xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                        if (readPos == CalcStrings.caretIndex) {
                            CalcStrings.caretX = xPos;
                        }
                        readPos++;
                    }
                    if (CalcStrings.outputBuffer[readPos] == '\f') {
                        continue;
                    }
                    readPos++;
                    yPos += editorFont.getHeight();
                }
                return;
            }
        }
        CalcStrings.caretX -= editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex + 1]);
    }

    /**
     * In save mode only the single name row is cleared, in the save-mode colour; otherwise the
     * whole text area from textTop, topMargin pixels high.
     */
    private void clearTextArea( Graphics g )
    {
        if (saveMode) {
            g.setColor(0xF0F000);
            g.fillRect(0, CalcStrings.textTop, getWidth(), CalcStrings.largeFont.getHeight());
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, CalcStrings.textTop, getWidth(), TextEditorCanvas.topMargin);
    }

    /**
     * Runs after moveLeft stepped back over a '\r', so caretIndex is the last character of the
     * line above, or that line's own '\r' or '\t' when it is empty. On the top row it scrolls
     * instead. Otherwise the line is measured to pick a horizontal origin that shows its end.
     */
    private void moveToPreviousLine( Graphics g )
    {
        if (CalcStrings.caretY == CalcStrings.textTop) {
            scrollUpToLine(g);
            return;
        }
        readPos = CalcStrings.caretIndex;
        // The start of the line is found by walking back to the '\r' or '\t' before it.
        while (CalcStrings.outputBuffer[readPos] != '\t' && CalcStrings.outputBuffer[readPos] != '\r') {
            readPos--;
        }
        readPos++;
        loopIndex = readPos;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        xPos = CalcStrings.lineOriginX;
        // The line is measured from its start. Each time it overflows the screen, the origin moves
        // left by halfWidth and the measure restarts. A 500-pixel line on a 240-pixel screen
        // (halfWidth 120, textLeft 2) takes three shifts, with lineOriginX going 2, -118, -238, -358.
        // The caret x then ends at 142.
        while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
            if (xPos > getWidth()) {
                CalcStrings.lineOriginX -= halfWidth;
                xPos = CalcStrings.lineOriginX;
                readPos = loopIndex;
                continue;
            }
            readPos++;
        }
        // A line that needed shifting is redrawn with the new origin and the caret one row up on
        // its last character; readPos stopped on the closing '\r' or '\f', hence the decrement. A
        // line that fits leaves the screen as it is, and computeCaretX places the caret.
        if (CalcStrings.lineOriginX != CalcStrings.textLeft) {
            readPos--;
            CalcStrings.caretIndex = readPos;
            CalcStrings.caretX = xPos;
            CalcStrings.caretY -= editorFont.getHeight();
            yPos = CalcStrings.caretY;
            redrawFromCursor(g);
            return;
        }
        computeCaretX();
    }

    /**
     * Sets the caret x to the width of its line up to the caret and moves caretY up one row;
     * callers rely on both.
     */
    private void computeCaretX()
    {
        loopIndex = CalcStrings.caretIndex;
        CalcStrings.caretX = CalcStrings.textLeft;
        while (CalcStrings.outputBuffer[loopIndex] != '\t' && CalcStrings.outputBuffer[loopIndex] != '\r') {
            CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[loopIndex]);
            loopIndex--;
        }
        CalcStrings.caretY -= editorFont.getHeight();
    }

    /**
     * Redraws the whole text area so that the line holding readPos lands on row yPos. Callers set
     * readPos to the caret index and yPos to the caret row. The first loop finds the buffer line
     * that belongs on the top row. The second loop draws downward until '\f' or past textBottom
     * and recomputes caretX along the way.
     */
    private void redrawFromCursor( Graphics g )
    {
        clearTextArea(g);
        g.setFont(editorFont);
        // walk back from the caret to the first line shown on screen
        while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
            // Each pass climbs one screen row: find the '\r' or '\t' that opens the current line,
            // lift yPos by a line height, then step onto the last character of the line above.
            // With the caret on the third row (yPos = textTop + 2 * height), three passes
            // run. The loop stops one character before the '\r' that opens the line destined for
            // the top row.
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                readPos--;
            }
            yPos -= editorFont.getHeight();
            if (CalcStrings.outputBuffer[readPos] == '\t') {
                continue;
            }
            readPos--;
        }
        // After the climb readPos is either on the '\t', whose next character starts the text, or
        // one before the '\r' that opens the top line, so two steps reach that line's first
        // character.
        if (CalcStrings.outputBuffer[readPos] == '\t') {
            readPos++;
        } else {
            readPos++;
            readPos++;
        }
        yPos = CalcStrings.textTop;
        while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos = CalcStrings.lineOriginX;
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, readPos);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                // The caret sits after outputBuffer[caretIndex], so its x is the right edge of
                // that character. When the caret index holds '\r' or '\t', no drawn character
                // matches and caretX keeps the value the caller set.
                if (readPos == CalcStrings.caretIndex) {
                    CalcStrings.caretX = xPos;
                }
                readPos++;
            }
            // continue skips the row step; the outer condition then fails on '\f' and drawing
            // ends.
            if (CalcStrings.outputBuffer[readPos] == '\f') {
                continue;
            }
            readPos++;
            yPos += editorFont.getHeight();
        }
    }

    /**
     * Used when the caret moves left from the start of the top row, so caretIndex is the last
     * character of the line above. That line becomes the top row, its origin shifted by halfWidth
     * until its end fits the screen, and the caret goes to its end.
     */
    private void scrollUpToLine( Graphics g )
    {
        int lineBegin;
        for (lineBegin = CalcStrings.caretIndex; CalcStrings.outputBuffer[lineBegin] != '\t'
                && CalcStrings.outputBuffer[lineBegin] != '\r'; lineBegin--) {
        }
        lineBegin++;
        readPos = lineBegin;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        xPos = CalcStrings.lineOriginX;
        // Same origin search as moveToPreviousLine: each overflow of the screen width shifts
        // lineOriginX left by halfWidth and measures again from lineBegin.
        while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
            if (xPos > getWidth()) {
                CalcStrings.lineOriginX -= halfWidth;
                xPos = CalcStrings.lineOriginX;
                readPos = lineBegin;
                continue;
            }
            readPos++;
        }
        lineStart = lineBegin;
        CalcStrings.caretX = xPos;
        clearTextArea(g);
        drawFromLineStart(g);
        CalcStrings.caretY = CalcStrings.textTop;
    }

    /**
     * Draws from index lineStart at row textTop downward, each row starting at lineOriginX, until
     * '\f' or a row past textBottom.
     */
    private void drawFromLineStart( Graphics g )
    {
        yPos = CalcStrings.textTop;
        xPos = CalcStrings.lineOriginX;
        index = lineStart;
        while (CalcStrings.outputBuffer[index] != '\f' && yPos <= CalcStrings.textBottom) {
            while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, index);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                index++;
            }
            if (CalcStrings.outputBuffer[index] == '\f') {
                return;
            }
            xPos = CalcStrings.lineOriginX;
            index++;
            yPos += editorFont.getHeight();
        }
    }

    /**
     * Commits a pending character: insertText runs with needsReflow set, so drawInsertedChar draws
     * insertedChar plainly and moves the caret past it; then the scroll timer is stopped. With
     * blinkState 0 nothing happens.
     */
    private void cancelBlink( Graphics g )
    {
        if (blinkState == 1) {
            g.setFont(editorFont);
            needsReflow = true;
            insertText(g);
            blinkState = 0;
            scrollTimer.cancel();
            needsReflow = false;
        }
    }

    /**
     * Moves the caret one character right. Landing on a '\r' moves to the next line; a character
     * that would end past textRight shifts the view left by halfWidth and redraws.
     */
    private void moveRight( Graphics g )
    {
        if (blinkState == 1) {
            cancelBlink(g);
        }
        // The caret cannot pass the last character, the one just before '\f'.
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex + 1] == '\f') {
            return;
        }
        if (caretDrawn) {
            toggleCaret(g);
        }
        CalcStrings.caretIndex++;
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\r') {
            moveToNextLine(g);
            return;
        }
        xPos = CalcStrings.caretX + editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
        if (xPos > CalcStrings.textRight) {
            CalcStrings.lineOriginX -= halfWidth;
            redrawScrolled(g);
            return;
        }
        CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
    }

    /**
     * Same climb-and-draw as redrawFromCursor, run after lineOriginX has changed; caretX is
     * recomputed from the glyph at caretIndex.
     */
    private void redrawScrolled( Graphics g )
    {
        readPos = CalcStrings.caretIndex;
        yPos = CalcStrings.caretY;
        clearTextArea(g);
        while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                readPos--;
            }
            yPos -= editorFont.getHeight();
            if (CalcStrings.outputBuffer[readPos] == '\t') {
                continue;
            }
            readPos--;
        }
        if (CalcStrings.outputBuffer[readPos] == '\t') {
            readPos++;
        } else {
            readPos++;
            readPos++;
        }
        yPos = CalcStrings.textTop;
        while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos = CalcStrings.lineOriginX;
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, readPos);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                if (readPos == CalcStrings.caretIndex) {
                    CalcStrings.caretX = xPos;
                }
                readPos++;
            }
            if (CalcStrings.outputBuffer[readPos] == '\f') {
                continue;
            }
            readPos++;
            yPos += editorFont.getHeight();
        }
    }

    /**
     * Draws the new line on the bottom row and earlier lines above it, then takes caretY back
     * to the bottom row.
     */
    private void scrollDownLine( Graphics g )
    {
        // lineStart is the character after the '\r' at caretIndex.
        lineStart = CalcStrings.caretIndex;
        lineStart++;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        columnX = CalcStrings.lineOriginX;
        clearTextArea(g);
        drawScrolledLines(g);
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\f') {
            return;
        }
        CalcStrings.caretX = CalcStrings.lineOriginX;
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] != '\r') {
            CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[lineStart]);
        }
        CalcStrings.caretY -= editorFont.getHeight();
    }

    /**
     * Called with caretIndex on the '\r' that opens the next line. The caret goes one row down to
     * the line start; below textBottom the view scrolls a line, and a scrolled origin is reset
     * with a full redraw.
     */
    private void moveToNextLine( Graphics g )
    {
        CalcStrings.caretY += editorFont.getHeight();
        if (CalcStrings.caretY > CalcStrings.textBottom) {
            scrollDownLine(g);
            return;
        }
        if (CalcStrings.lineOriginX != CalcStrings.textLeft) {
            CalcStrings.lineOriginX = CalcStrings.textLeft;
            CalcStrings.caretX = CalcStrings.lineOriginX;
            readPos = CalcStrings.caretIndex;
            yPos = CalcStrings.caretY;
            redrawFromCursor(g);
            return;
        }
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\f') {
            return;
        }
        CalcStrings.caretX = CalcStrings.lineOriginX;
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\r') {
            return;
        }
        CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[loopIndex]);
    }

    /**
     * Moves to the previous line at about the same x. It finds the '\r' or '\t' opening the
     * current line; at '\t' the caret goes to the text start. Otherwise it steps onto the line
     * above, scrolls it onto the top row if needed, and walks it until x reaches the old caretX or
     * the line ends.
     */
    private void moveUp( Graphics g )
    {
        if (caretDrawn) {
            toggleCaret(g);
        }
        savedLineX = CalcStrings.caretX;
        savedLineIndex = CalcStrings.caretIndex;
        int pos;
        // The loop body is empty; pos stops on the '\r' or '\t' that opens the caret's line.
        for (pos = CalcStrings.caretIndex; CalcStrings.outputBuffer[pos] != '\t'
                && CalcStrings.outputBuffer[pos] != '\r'; pos--) {
        }
        CalcStrings.caretIndex = pos;
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\t') {
            CalcStrings.caretX = CalcStrings.textLeft;
            if (CalcStrings.lineOriginX != CalcStrings.textLeft) {
                CalcStrings.lineOriginX = CalcStrings.textLeft;
                readPos = CalcStrings.caretIndex;
                yPos = CalcStrings.caretY;
                redrawFromCursor(g);
            }
            return;
        }
        // One step back from that '\r' is the last character of the line above, or its own opening
        // mark when that line is empty.
        CalcStrings.caretIndex--;
        int lineBegin;
        for (lineBegin = CalcStrings.caretIndex; CalcStrings.outputBuffer[lineBegin] != '\t'
                && CalcStrings.outputBuffer[lineBegin] != '\r'; lineBegin--) {
        }
        lineBegin++;
        lineStart = lineBegin;
        columnX = CalcStrings.lineOriginX;
        CalcStrings.caretY -= editorFont.getHeight();
        // If the line above was off the top, the area is redrawn with that line on row textTop.
        if (CalcStrings.caretY < CalcStrings.textTop) {
            clearTextArea(g);
            drawFromLineStart(g);
            CalcStrings.caretY = CalcStrings.textTop;
        }
        CalcStrings.caretIndex = lineBegin;
        // Example with 10-pixel characters, textLeft 2, no scroll and caretX 32: three characters
        // are passed (x 12, 22, 32), and after the decrement below the caret sits behind the third
        // one at x 32.
        while (columnX < CalcStrings.caretX && CalcStrings.outputBuffer[CalcStrings.caretIndex] != '\r') {
            columnX += editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
            CalcStrings.caretIndex++;
        }
        CalcStrings.caretX = columnX;
        // Without horizontal scroll, columnX starts at textLeft, so only a scrolled origin can
        // leave it left of the margin; then the move is undone.
        if (columnX >= CalcStrings.textLeft) {
            CalcStrings.caretX = columnX;
            CalcStrings.caretIndex--;
            return;
        }
        CalcStrings.caretY += editorFont.getHeight();
        CalcStrings.caretX = savedLineX;
        CalcStrings.caretIndex = savedLineIndex;
    }

    /**
     * Moves to the next line at about the same x. The end of the current line is found by scanning
     * to the next '\r'; reaching '\f' first means there is no line below and nothing changes. Past
     * textBottom, drawScrolledLines redraws with the new line on the bottom row.
     */
    private void moveDownLine( Graphics g )
    {
        if (caretDrawn) {
            toggleCaret(g);
        }
        int pos = CalcStrings.caretIndex;
        savedLineX = CalcStrings.caretX;
        savedLineIndex = pos;
        // A caret on '\r' sits at a line start; stepping over that '\r' keeps the scan from
        // stopping at once.
        if (CalcStrings.outputBuffer[pos] == '\r') {
            CalcStrings.caretIndex++;
            skippedBreak = true;
        }
        int lineEnd;
        for (lineEnd = CalcStrings.caretIndex; CalcStrings.outputBuffer[lineEnd] != '\f'
                && CalcStrings.outputBuffer[lineEnd] != '\r'; lineEnd++) {
        }
        // No '\r' after the caret means the caret's line is the last one; a skipped '\r' is undone
        // so the caret index is unchanged.
        if (CalcStrings.outputBuffer[lineEnd] == '\f') {
            if (skippedBreak) {
                CalcStrings.caretIndex--;
                skippedBreak = false;
            }
            return;
        }
        skippedBreak = false;
        CalcStrings.caretIndex = lineEnd;
        CalcStrings.caretIndex++;
        this.lineStart = CalcStrings.caretIndex;
        int nextStart = this.lineStart;
        columnX = CalcStrings.lineOriginX;
        CalcStrings.caretY += editorFont.getHeight();
        // A new row below textBottom scrolls the view: the new line goes on the bottom row and
        // caretY moves back onto it.
        if (CalcStrings.caretY > CalcStrings.textBottom) {
            clearTextArea(g);
            drawScrolledLines(g);
            CalcStrings.caretY -= editorFont.getHeight();
        }
        CalcStrings.caretIndex = nextStart;
        while (CalcStrings.outputBuffer[CalcStrings.caretIndex] != '\r' && columnX < CalcStrings.caretX
                && CalcStrings.outputBuffer[CalcStrings.caretIndex] != '\f') {
            columnX += editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
            CalcStrings.caretIndex++;
        }
        CalcStrings.caretX = columnX;
        if (columnX >= CalcStrings.textLeft) {
            CalcStrings.caretX = columnX;
            CalcStrings.caretIndex--;
            return;
        }
        CalcStrings.caretY -= editorFont.getHeight();
        CalcStrings.caretX = savedLineX;
        CalcStrings.caretIndex = savedLineIndex;
    }

    /**
     * Inserts a line break through insertText with insertedChar '\r'. A pending character
     * (blinkState 1) is committed first, with needsReflow set so it is drawn plainly, before the
     * '\r' follows.
     */
    private void insertNewLine( Graphics g )
    {
        if (blinkState == 1) {
            needsReflow = true;
            insertText(g);
            insertedChar = '\r';
            if (caretDrawn) {
                toggleCaret(g);
            }
            insertText(g);
            needsReflow = false;
            return;
        }
        insertedChar = '\r';
        if (caretDrawn) {
            toggleCaret(g);
        }
        insertText(g);
        needsReflow = false;
    }

    /**
     * Deletes the character just before the caret, outputBuffer[caretIndex]; at the text start
     * nothing happens.
     */
    private void backspace( Graphics g )
    {
        if (blinkState == 1) {
            cancelBlink(g);
        }
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\t') {
            return;
        }
        if (caretDrawn) {
            toggleCaret(g);
        }
        clearTempBuffer();
        // Deleting a '\r' joins this line to the one above, and the caret goes up a row to that
        // line's end. caretX is measured from the current origin and xPos from textLeft; if the
        // left part is wider than textRight, deleteAndReflow redraws with a new origin, and if the
        // row above is off screen, deleteAtTop handles it.
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\r') {
            CalcStrings.caretY -= editorFont.getHeight();
            if (CalcStrings.caretY < CalcStrings.textTop) {
                CalcStrings.caretY = CalcStrings.textTop;
                deleteAtTop(g);
                return;
            }
            innerIndex = CalcStrings.caretIndex - 1;
            CalcStrings.caretX = CalcStrings.lineOriginX;
            xPos = CalcStrings.textLeft;
            while (CalcStrings.outputBuffer[innerIndex] != '\t' && CalcStrings.outputBuffer[innerIndex] != '\r') {
                CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[innerIndex]);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[innerIndex]);
                innerIndex--;
            }
            if (xPos > CalcStrings.textRight) {
                deleteAndReflow(g);
                return;
            }
        } else {
            state.drawLine(g, true);
            if (skipDraw) {
                skipDraw = false;
                return;
            }
            // In a scrolled view, a caret that would move left of textLeft makes
            // deleteAndScrollRight shift the view right.
            xPos = CalcStrings.caretX - editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
            if (xPos < CalcStrings.textLeft) {
                deleteAndScrollRight(g);
                return;
            }
        }
        deleteChar(g);
    }

    /**
     * Deletes the character at caretIndex, a '\r' here, by copying the tail one place left, then
     * measures the joined line from its start and shifts the origin by halfWidth until its end
     * fits the screen. The text is redrawn in black from the new origin and caretX taken from the
     * glyph at the new caretIndex.
     */
    private void deleteAndReflow( Graphics g )
    {
        CalcStrings.caretIndex--;
        scanStart = CalcStrings.caretIndex + 1;
        anchorX = CalcStrings.caretX;
        anchorY = CalcStrings.caretY;
        innerIndex = scanStart + 1;
        index = 0;
        xPos = anchorX;
        // The text after the deleted character is copied to tailBuffer with its '\f'.
        while (CalcStrings.outputBuffer[innerIndex] != '\f') {
            CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
            index++;
            innerIndex++;
        }
        CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
        xPos = anchorX;
        writePos = scanStart - 1;
        index = 0;
        // It is then written back one place left, starting at scanStart.
        while (CalcStrings.tailBuffer[index] != '\f') {
            writePos++;
            CalcStrings.outputBuffer[writePos] = CalcStrings.tailBuffer[index];
            index++;
        }
        writePos++;
        CalcStrings.outputBuffer[writePos] = '\f';
        readPos = CalcStrings.caretIndex;
        while (CalcStrings.outputBuffer[readPos] != '\t' && CalcStrings.outputBuffer[readPos] != '\r') {
            readPos--;
        }
        readPos++;
        loopIndex = readPos;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        xPos = CalcStrings.lineOriginX;
        while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
            if (xPos > getWidth()) {
                CalcStrings.lineOriginX -= halfWidth;
                xPos = CalcStrings.lineOriginX;
                readPos = loopIndex;
                continue;
            }
            readPos++;
        }
        if (CalcStrings.lineOriginX != CalcStrings.textLeft) {
            readPos--;
            CalcStrings.caretX = xPos;
            yPos = CalcStrings.caretY;
            clearTextArea(g);
            g.setColor(0, 0, 0);
            while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
                while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                    readPos--;
                }
                yPos -= editorFont.getHeight();
                if (CalcStrings.outputBuffer[readPos] == '\t') {
                    continue;
                }
                readPos--;
            }
            if (CalcStrings.outputBuffer[readPos] == '\t') {
                readPos++;
            } else {
                readPos++;
                readPos++;
            }
            yPos = CalcStrings.textTop;
            while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
                xPos = CalcStrings.lineOriginX;
                while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                    g.setColor(0);
                    g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                    xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                    if (readPos == CalcStrings.caretIndex) {
                        CalcStrings.caretX = xPos;
                    }
                    readPos++;
                }
                if (CalcStrings.outputBuffer[readPos] == '\f') {
                    continue;
                }
                readPos++;
                yPos += editorFont.getHeight();
            }
        }
    }

    /**
     * Deletes the character at caretIndex as deleteChar does, then moves the view right by
     * halfWidth and redraws everything around the caret, recomputing caretX.
     */
    private void deleteAndScrollRight( Graphics g )
    {
        CalcStrings.caretIndex--;
        scanStart = CalcStrings.caretIndex + 1;
        anchorX = CalcStrings.caretX;
        anchorY = CalcStrings.caretY;
        innerIndex = scanStart + 1;
        index = 0;
        xPos = anchorX;
        while (CalcStrings.outputBuffer[innerIndex] != '\f') {
            CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
            index++;
            innerIndex++;
        }
        CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
        xPos = anchorX;
        writePos = scanStart - 1;
        index = 0;
        while (CalcStrings.tailBuffer[index] != '\f') {
            writePos++;
            CalcStrings.outputBuffer[writePos] = CalcStrings.tailBuffer[index];
            index++;
        }
        writePos++;
        CalcStrings.outputBuffer[writePos] = '\f';
        readPos = CalcStrings.caretIndex;
        yPos = CalcStrings.caretY;
        CalcStrings.lineOriginX += halfWidth;
        clearTextArea(g);
        while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                readPos--;
            }
            yPos -= editorFont.getHeight();
            if (CalcStrings.outputBuffer[readPos] == '\t') {
                continue;
            }
            readPos--;
        }
        if (CalcStrings.outputBuffer[readPos] == '\t') {
            readPos++;
        } else {
            readPos++;
            readPos++;
        }
        yPos = CalcStrings.textTop;
        while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos = CalcStrings.lineOriginX;
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, readPos);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                if (readPos == CalcStrings.caretIndex) {
                    CalcStrings.caretX = xPos;
                }
                readPos++;
            }
            if (CalcStrings.outputBuffer[readPos] == '\f') {
                continue;
            }
            readPos++;
            yPos += editorFont.getHeight();
        }
    }

    /**
     * Removes outputBuffer[caretIndex] by copying the rest of the buffer one place left through
     * tailBuffer. Example: "\tab\f" with caret index 2 becomes "\ta\f" with caret index 1.
     */
    private void deleteChar( Graphics g )
    {
        // The caret x shrinks by the deleted glyph's width; a '\r' adds no width.
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] != '\r') {
            CalcStrings.caretX -= editorFont.charWidth(CalcStrings.outputBuffer[CalcStrings.caretIndex]);
        }
        CalcStrings.caretIndex--;
        scanStart = CalcStrings.caretIndex + 1;
        anchorX = CalcStrings.caretX;
        anchorY = CalcStrings.caretY;
        // The old characters are erased before the shift, while their widths can still be read
        // from the buffer.
        eraseTail(g);
        innerIndex = scanStart + 1;
        index = 0;
        xPos = anchorX;
        while (CalcStrings.outputBuffer[innerIndex] != '\f') {
            CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
            index++;
            innerIndex++;
        }
        CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
        xPos = anchorX;
        writePos = scanStart - 1;
        index = 0;
        while (CalcStrings.tailBuffer[index] != '\f') {
            writePos++;
            CalcStrings.outputBuffer[writePos] = CalcStrings.tailBuffer[index];
            index++;
        }
        writePos++;
        CalcStrings.outputBuffer[writePos] = '\f';
        // The shortened tail is drawn from the same anchor the erase started at.
        drawTail(g, scanStart);
        if (scrollBackPending) {
            scrollBackLine(g);
            scrollBackPending = false;
        }
    }

    /**
     * Fills each character cell of the old tail with the background colour; rows after the first
     * start at lineOriginX.
     */
    private void eraseTail( Graphics g )
    {
        yPos = anchorY;
        xPos = anchorX;
        index = scanStart;
        // Erasing stops at '\f' or once a row falls below textBottom.
        while (CalcStrings.outputBuffer[index] != '\f' && yPos <= CalcStrings.textBottom) {
            while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
                if (saveMode) {
                    g.setColor(0xF0F000);
                } else {
                    g.setColor(0xFFFFFF);
                }
                g.fillRect(xPos, yPos, editorFont.charWidth(CalcStrings.outputBuffer[index]), editorFont.getHeight());
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                index++;
            }
            if (CalcStrings.outputBuffer[index] == '\f') {
                return;
            }
            xPos = CalcStrings.lineOriginX;
            index++;
            yPos += editorFont.getHeight();
        }
    }

    /**
     * Redraws with the line that holds caretIndex - 1 on the top row, then moves the caret back
     * one index. computeCaretX sets x but also moves caretY up a row, so caretY is reset to
     * textTop afterwards.
     */
    private void scrollBackLine( Graphics g )
    {
        int pos = CalcStrings.caretIndex;
        pos--;
        for (; CalcStrings.outputBuffer[pos] != '\t' && CalcStrings.outputBuffer[pos] != '\r'; pos--) {
        }
        pos++;
        clearTextArea(g);
        lineStart = pos;
        drawFromLineStart(g);
        CalcStrings.caretIndex--;
        computeCaretX();
        CalcStrings.caretY = CalcStrings.textTop;
    }

    /**
     * Draws the buffer from start at the anchor, row by row, until '\f' or a row past textBottom,
     * with token colours in the program editor.
     */
    private void drawTail( Graphics g, int start )
    {
        g.setColor(0, 0, 0);
        yPos = anchorY;
        xPos = anchorX;
        index = start;
        while (CalcStrings.outputBuffer[index] != '\f' && yPos <= CalcStrings.textBottom) {
            while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, index);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                columnX += 10;
                index++;
            }
            if (CalcStrings.outputBuffer[index] == '\f') {
                return;
            }
            xPos = CalcStrings.lineOriginX;
            index++;
            yPos += editorFont.getHeight();
            columnX += 10;
        }
    }

    /**
     * Deletes the '\r' opening the top row, joining it to the line above, which becomes the top
     * row. The origin is chosen as in deleteAndReflow, so the end of the joined line fits the
     * screen, and the area is redrawn in black.
     */
    private void deleteAtTop( Graphics g )
    {
        CalcStrings.caretX = CalcStrings.lineOriginX;
        CalcStrings.caretIndex--;
        scanStart = CalcStrings.caretIndex + 1;
        anchorX = CalcStrings.caretX;
        anchorY = CalcStrings.caretY;
        innerIndex = scanStart + 1;
        index = 0;
        xPos = anchorX;
        while (CalcStrings.outputBuffer[innerIndex] != '\f') {
            CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
            index++;
            innerIndex++;
        }
        CalcStrings.tailBuffer[index] = CalcStrings.outputBuffer[innerIndex];
        xPos = anchorX;
        writePos = scanStart - 1;
        index = 0;
        while (CalcStrings.tailBuffer[index] != '\f') {
            writePos++;
            CalcStrings.outputBuffer[writePos] = CalcStrings.tailBuffer[index];
            index++;
        }
        writePos++;
        CalcStrings.outputBuffer[writePos] = '\f';
        readPos = CalcStrings.caretIndex;
        while (CalcStrings.outputBuffer[readPos] != '\t' && CalcStrings.outputBuffer[readPos] != '\r') {
            readPos--;
        }
        readPos++;
        loopIndex = readPos;
        CalcStrings.lineOriginX = CalcStrings.textLeft;
        xPos = CalcStrings.lineOriginX;
        while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
            if (xPos > getWidth()) {
                CalcStrings.lineOriginX -= halfWidth;
                xPos = CalcStrings.lineOriginX;
                readPos = loopIndex;
                continue;
            }
            readPos++;
        }
        readPos--;
        CalcStrings.caretX = xPos;
        yPos = CalcStrings.caretY;
        clearTextArea(g);
        g.setColor(0, 0, 0);
        while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[readPos] != '\t') {
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\t') {
                readPos--;
            }
            yPos -= editorFont.getHeight();
            if (CalcStrings.outputBuffer[readPos] == '\t') {
                continue;
            }
            readPos--;
        }
        if (CalcStrings.outputBuffer[readPos] == '\t') {
            readPos++;
        } else {
            readPos++;
            readPos++;
        }
        yPos = CalcStrings.textTop;
        while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[readPos] != '\f') {
            xPos = CalcStrings.lineOriginX;
            while (CalcStrings.outputBuffer[readPos] != '\r' && CalcStrings.outputBuffer[readPos] != '\f') {
                g.setColor(0);
                g.drawChar(CalcStrings.outputBuffer[readPos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[readPos]);
                if (readPos == CalcStrings.caretIndex) {
                    CalcStrings.caretX = xPos;
                }
                readPos++;
            }
            if (CalcStrings.outputBuffer[readPos] == '\f') {
                continue;
            }
            readPos++;
            yPos += editorFont.getHeight();
        }
        // When the caret index holds a '\r', the line above was empty and the caret belongs at
        // textLeft.
        if (CalcStrings.outputBuffer[CalcStrings.caretIndex] == '\r') {
            CalcStrings.caretX = CalcStrings.textLeft;
        }
    }

    /**
     * Shows the character just written at insertPos. A '\r' goes to breakLine. Otherwise
     * scratchPos is where the new glyph would end: past the screen width the view shifts left by
     * halfWidth and is redrawn around the insertion, otherwise only the caret's row is redrawn by
     * drawLineTail.
     */
    private void placeInsertedChar( Graphics g )
    {
        yPos = anchorY;
        xPos = anchorX;
        index = insertPos;
        readPos = index;
        innerIndex = CalcStrings.caretY;
        if (CalcStrings.outputBuffer[index] == '\r') {
            loopIndex = index - 1;
            breakLine(g);
            return;
        }
        scratchPos = CalcStrings.caretX + editorFont.charWidth(CalcStrings.outputBuffer[index]);
        // A non-zero tab selection in state is reset to 0 and its button redrawn.
        if (state.menuState != 0) {
            state.menuSelection = 0;
            state.menuState = 0;
            state.drawTabButton(g, state.menuSelection, state.menuState);
            state.menuState = state.menuSelection;
        }
        if (scratchPos > getWidth()) {
            skipHighlight = true;
            CalcStrings.lineOriginX -= halfWidth;
            clearTextArea(g);
            redrawAroundInsert(g);
            return;
        }
        drawLineTail(g);
    }

    /**
     * Climbs from index as redrawFromCursor does, then redraws everything in black. On the caret's
     * row at insertPos it handles the new character: '=' and space advance the caret index at
     * once, any other character goes to drawInsertedChar.
     */
    private void redrawAroundInsert( Graphics g )
    {
        yPos = CalcStrings.caretY;
        g.setClip(0, 0, getWidth(), getHeight());
        while (yPos >= CalcStrings.textTop && CalcStrings.outputBuffer[index] != '\t') {
            while (CalcStrings.outputBuffer[index] != '\r' && CalcStrings.outputBuffer[index] != '\t') {
                index--;
            }
            yPos -= editorFont.getHeight();
            if (CalcStrings.outputBuffer[index] == '\t') {
                continue;
            }
            index--;
        }
        if (CalcStrings.outputBuffer[index] == '\t') {
            index++;
        } else {
            index++;
            index++;
        }
        yPos = CalcStrings.textTop;
        while (yPos <= CalcStrings.textBottom && CalcStrings.outputBuffer[index] != '\f') {
            xPos = CalcStrings.lineOriginX;
            while (CalcStrings.outputBuffer[index] != '\r' && CalcStrings.outputBuffer[index] != '\f') {
                g.setColor(0);
                g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                // yPos equals caretY only on the caret's row, so this picks out the new character
                // on screen.
                if (yPos == CalcStrings.caretY && index == insertPos) {
                    if (CalcStrings.outputBuffer[index] != equalsChar && CalcStrings.outputBuffer[index] != spaceChar) {
                        drawInsertedChar(g);
                    } else {
                        needsReflow = false;
                        blinkState = 0;
                        CalcStrings.caretIndex++;
                        CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                    }
                    CalcStrings.caretX = xPos;
                    anchorY = CalcStrings.caretY;
                    anchorX = CalcStrings.caretX;
                    if (CalcStrings.outputBuffer[index] == equalsChar || CalcStrings.outputBuffer[index] == spaceChar) {
                        CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                    }
                }
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                index++;
            }
            if (CalcStrings.outputBuffer[index] != '\f') {
                index++;
            }
            yPos += editorFont.getHeight();
        }
    }

    /**
     * Clears the caret's row from caretX to the right edge, draws the new character at the caret,
     * then the rest of the line after it in black; xPos starts at anchorX, the old caret x.
     */
    private void drawLineTail( Graphics g )
    {
        if (saveMode) {
            g.setColor(0xF0F000);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.fillRect(CalcStrings.caretX, CalcStrings.caretY, getWidth(), editorFont.getHeight());
        drawInsertedChar(g);
        g.setColor(0, 0, 0);
        xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
        index++;
        while (CalcStrings.outputBuffer[index] != '\r' && CalcStrings.outputBuffer[index] != '\f') {
            g.setColor(0);
            g.drawChar(CalcStrings.outputBuffer[index], xPos, CalcStrings.caretY, Graphics.TOP | Graphics.LEFT);
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
            index++;
        }
    }

    /**
     * With needsReflow, the character is drawn plainly and committed: caretIndex and caretX move
     * past it. Otherwise, unless skipHighlight asks to skip once, it is drawn in the background
     * colour on a black cell and the caret stays where it is.
     */
    private void drawInsertedChar( Graphics g )
    {
        if (needsReflow) {
            g.setColor(0);
            g.drawChar(CalcStrings.outputBuffer[index], CalcStrings.caretX, CalcStrings.caretY, Graphics.TOP | Graphics.LEFT);
            needsReflow = false;
            blinkState = 0;
            CalcStrings.caretIndex++;
            CalcStrings.caretX += editorFont.charWidth(CalcStrings.outputBuffer[index]);
            return;
        }
        if (skipHighlight) {
            skipHighlight = false;
            return;
        }
        g.setGrayScale(0);
        g.fillRect(CalcStrings.caretX, CalcStrings.caretY, editorFont.charWidth(CalcStrings.outputBuffer[index]),
                editorFont.getHeight());
        if (saveMode) {
            g.setColor(0xF0F000);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawChar(CalcStrings.outputBuffer[index], CalcStrings.caretX, CalcStrings.caretY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
    }

    /**
     * Lets other objects ask for a repaint of this canvas.
     */
    public final void requestRepaint()
    {
        repaint();
    }

    /**
     * Redraws after the caret moved below the last row: the line at lineStart goes on row
     * textBottom and earlier lines fill the rows above it, one per row, up to textTop. Callers
     * have already moved caretY one row past textBottom, so the first row above is caretY minus
     * two heights, which is textBottom minus one height.
     */
    private void drawScrolledLines( Graphics g )
    {
        readPos = lineStart;
        yPos = CalcStrings.caretY - editorFont.getHeight();
        xPos = CalcStrings.lineOriginX;
        index = readPos;
        while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
            if (TextEditorCanvas.inProgramEditor) {
                state.setTokenColor(g, index);
            } else {
                g.setColor(0);
            }
            g.drawChar(CalcStrings.outputBuffer[index], xPos, CalcStrings.textBottom, Graphics.TOP | Graphics.LEFT);
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
            index++;
        }
        yPos -= editorFont.getHeight();
        // Two steps back from lineStart skip the '\r' that opens it and land on the last character
        // of the line above.
        readPos -= 2;
        while (yPos >= CalcStrings.textTop) {
            xPos = CalcStrings.lineOriginX;
            scanPos = readPos;
            // Each pass walks back to the '\r' or '\t' opening the line, draws that line one row
            // higher, and leaves readPos one before that mark.
            while (CalcStrings.outputBuffer[scanPos] != '\t' && CalcStrings.outputBuffer[scanPos] != '\r') {
                scanPos--;
            }
            readPos = scanPos - 1;
            scanPos++;
            index = scanPos;
            while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, index);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                index++;
            }
            yPos -= editorFont.getHeight();
            scanPos = readPos;
        }
    }

    /**
     * Renders the button bar at the bottom of the file browser.
     */
    private void drawButtonBar( Graphics g )
    {
        // The whole canvas is filled first, so this must run before any list row is drawn.
        g.setColor(255, 115, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0xD3DCFF);
        g.fillRect(0, getHeight() - TextInputMIDlet.BackToScreen.getHeight(), getWidth(),
                TextInputMIDlet.BackToScreen.getHeight());

        // The Save image appears only in save mode with an entry other than 0 selected, the same
        // rule the browser's -6 command applies.
        if (saveMode && (selectedEntry - 1 >= 0)) {
            try {
                g.drawImage(TextInputMIDlet.Save, 0, getHeight() - TextInputMIDlet.Save.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) {
            }
        }

        try {
            g.drawImage(TextInputMIDlet.BackToScreen, getWidth() - TextInputMIDlet.BackToScreen.getWidth(),
                    getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Like drawScrolledLines, but the line at start is drawn on row caretY.
     */
    private void drawLinesUpFrom( Graphics g, int start )
    {
        g.setColor(0, 0, 0);
        yPos = CalcStrings.caretY;
        xPos = CalcStrings.lineOriginX;
        readPos = start;
        index = readPos;
        while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
            if (TextEditorCanvas.inProgramEditor) {
                state.setTokenColor(g, index);
            } else {
                g.setColor(0);
            }
            g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
            xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
            index++;
        }
        yPos -= editorFont.getHeight();
        g.setColor(0, 0, 0);
        // As in drawScrolledLines, two steps back from the start reach the last character of the
        // line above.
        readPos -= 2;
        while (yPos >= CalcStrings.textTop) {
            xPos = CalcStrings.lineOriginX;
            scanPos = readPos;
            while (CalcStrings.outputBuffer[scanPos] != '\t' && CalcStrings.outputBuffer[scanPos] != '\r') {
                scanPos--;
            }
            readPos = scanPos - 1;
            scanPos++;
            index = scanPos;
            while (CalcStrings.outputBuffer[index] != '\f' && CalcStrings.outputBuffer[index] != '\r') {
                if (TextEditorCanvas.inProgramEditor) {
                    state.setTokenColor(g, index);
                } else {
                    g.setColor(0);
                }
                g.drawChar(CalcStrings.outputBuffer[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += editorFont.charWidth(CalcStrings.outputBuffer[index]);
                index++;
            }
            yPos -= editorFont.getHeight();
            scanPos = readPos;
        }
    }

    // Handles a command while the file browser is shown.
    private void handlePendingMenu( Graphics g )
    {
        switch (menuCommand) {
        // Code -7: a browse opened from the program editor returns to it with the saved text and
        // caret; otherwise the timers stop and the editor flags are cleared.
        case -7:
            if (!editing && TextEditorCanvas.inProgramEditor) {
                restoreEditorState();
                blinkState = 0;
                needsReflow = false;
                caretHidden = false;
                saveMode = false;
                editing = true;
                redrawEditor(g);
                return;
            }
            if (repaintTimer != null) {
                repaintTimer.cancel();
            }
            if (scrollTimer != null) {
                scrollTimer.cancel();
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            resetFlags();
            return;
        case -6:
            // Code -6 saves in save mode. Entry 0 cannot be the target. The name typed earlier is
            // still in outputBuffer from index 1 up to the '\f', and saveMode is cleared before
            // saveFile runs.
            if (saveMode) {
                if (selectedEntry - 1 < 0) {
                    return;
                }
                String name = "";
                loopIndex = 1;
                while (CalcStrings.outputBuffer[loopIndex] != '\f') {
                    name = name + CalcStrings.outputBuffer[loopIndex];
                    loopIndex++;
                }
                saveMode = false;
                saveFile(g, name);
                // A save started from the program editor brings the editor text and caret back
                // from inputBuffer; otherwise the canvas is left with all timers stopped.
                if (TextEditorCanvas.inProgramEditor) {
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                    }
                    editing = true;
                    restoreEditorState();
                    blinkState = 0;
                    needsReflow = false;
                    redrawEditor(g);
                    caretHidden = false;
                    return;
                }
                if (repaintTimer != null) {
                    repaintTimer.cancel();
                }
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                resetFlags();
                return;
            }
            break;
        case -5: {
            // Code -5 acts on the highlighted entry.
            String name = ((FileEntry) entries.elementAt(selectedEntry)).name;
            // Entries that are neither folders nor ".." are opened as files; the others change
            // folder and show it from its first row, highlighted.
            if (!name.endsWith("/") && !name.equals("..")) {
                openFile(g, name);
                return;
            }
            // A new folder is shown from its top with the first row selected.
            selectedEntry = 0;
            firstVisible = 0;
            changeDirectory(g, name);
            listY = 3;
            drawFileList(g);
            return;
        }
        // Down: the last entry cannot be passed, and past the last visible row the list scrolls by
        // one instead of moving the highlight bar.
        case -2:
            if (selectedEntry + 1 > entryCount - 1) {
                return;
            }
            selectedEntry++;
            if (selectedEntry - firstVisible >= visibleRows) {
                firstVisible++;
            } else {
                listY += rowHeight;
            }
            drawFileList(g);
            return;
        // Up: entry 0 cannot be passed, and at the first visible row the list scrolls back instead
        // of moving the bar.
        case -1:
            if (selectedEntry - 1 < 0) {
                return;
            }
            if (selectedEntry == firstVisible) {
                firstVisible--;
            } else {
                listY -= rowHeight;
            }
            selectedEntry--;
            drawFileList(g);
            return;
        default:
            break;
        }
    }

    // Parses the numbers of the buffer into the history cells, five per row.
    private void parseNumbers()
    {
        int row = 1;
        int col = 1;
        boolean parsingNumbers = true;

        // Every cell first becomes "\t\f", the empty value.
        for (int i = 0; i < 498; i++) {
            CalcStrings.history[i] = "";
            CalcStrings.history[i] += '\t';
            CalcStrings.history[i] += '\f';
        }

        int bufferIndex = 1;
        // Each pass skips spaces, reads one token of digits, '.', ',', 'e', 'E', '+' and '-', then
        // looks at what follows. Only tokens that Double.parseDouble accepts are stored, so "1,5"
        // is dropped.
        while (parsingNumbers) {
            boolean foundSpace = false;
            String currentNumber = "";

            while (CalcStrings.outputBuffer[bufferIndex] == spaceChar) {
                bufferIndex++;
            }

            while ((CalcStrings.outputBuffer[bufferIndex] >= '0' && CalcStrings.outputBuffer[bufferIndex] <= '9')
                    || CalcStrings.outputBuffer[bufferIndex] == '.' || CalcStrings.outputBuffer[bufferIndex] == ','
                    || CalcStrings.outputBuffer[bufferIndex] == 'e' || CalcStrings.outputBuffer[bufferIndex] == 'E'
                    || CalcStrings.outputBuffer[bufferIndex] == '+'
                    || CalcStrings.outputBuffer[bufferIndex] == '-') {
                currentNumber += CalcStrings.outputBuffer[bufferIndex];
                bufferIndex++;
            }

            // foundSpace records that spaces follow the token, so more numbers may come on this
            // line.
            if (CalcStrings.outputBuffer[bufferIndex] == spaceChar) {
                foundSpace = true;
            }
            while (CalcStrings.outputBuffer[bufferIndex] == spaceChar) {
                bufferIndex++;
            }

            // A '\r' stores the last number of the line and moves row to the start of the next
            // group of five: row += 6 - col. For "1 2 3\r", cells 1, 2 and 3 are filled and the
            // next line starts at cell 6.
            if (CalcStrings.outputBuffer[bufferIndex] == '\r') {
                if (isNumeric(currentNumber) && row < 495) {
                    CalcStrings.history[row] = "";
                    CalcStrings.history[row] += '\t';
                    CalcStrings.history[row] += currentNumber;
                    CalcStrings.history[row] += '\f';
                }
                row += (5 - col) + 1;
                col = 1;
            } else if (foundSpace) {
                // A number followed by spaces fills the next cell; after four such numbers on a
                // line, further spaced ones are skipped.
                if (isNumeric(currentNumber) && col < 5 && row < 495) {
                    col++;
                    CalcStrings.history[row] = "";
                    CalcStrings.history[row] += '\t';
                    CalcStrings.history[row] += currentNumber;
                    CalcStrings.history[row] += '\f';
                    row++;
                }
                // The step back cancels the ++ at the end of the pass, so the next token starts on
                // the character after the spaces.
                bufferIndex--;
            }

            // '\f' ends parsing; a number directly before it, with no space or '\r' after it, is
            // not stored.
            if (CalcStrings.outputBuffer[bufferIndex] == '\f') {
                parsingNumbers = false;
            }

            ++bufferIndex;
        }
    }

    /**
     * Tests if a string value is a valid number.
     */
    private static boolean isNumeric( String text )
    {
        try {
            // An empty token also fails parsing, so blank tokens are not stored.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    // Prepares the evaluation buffers, marks the ":=" result lines and opens the result screen.
    private void runProgram( Graphics graphics )
    {
        // Four 4000-character work buffers are created fresh, each holding the empty text "\t\f".
        TextEditorCanvas.scratchBuffer = new char[4000];
        TextEditorCanvas.scratchBuffer[0] = '\t';
        TextEditorCanvas.scratchBuffer[1] = '\f';

        TextEditorCanvas.parseBuffer = new char[4000];
        TextEditorCanvas.parseBuffer[0] = '\t';
        TextEditorCanvas.parseBuffer[1] = '\f';

        TextEditorCanvas.opBuffer = new char[4000];
        TextEditorCanvas.opBuffer[0] = '\t';
        TextEditorCanvas.opBuffer[1] = '\f';

        TextEditorCanvas.argBuffer = new char[4000];
        TextEditorCanvas.argBuffer[0] = '\t';
        TextEditorCanvas.argBuffer[1] = '\f';
        TextEditorCanvas.shortcut = 0;

        TextEditorCanvas.tokenTypes = new int[20];

        if (caretDrawn) {
            toggleCaret(graphics);
        }
        TextEditorCanvas.hasError = true;
        TextEditorCanvas.skipRedraw = false;
        int x = 1;

        // Each ':' followed by optional spaces and '=' marks a ":=" result line for
        // deleteRange. Around that call the caret is kept as a line and column. A caret lying
        // after the mark is rebuilt from them rather than kept as a raw index.
        while (CalcStrings.outputBuffer[x] != '\f') {
            while (CalcStrings.outputBuffer[x] != ':' && CalcStrings.outputBuffer[x] != '\f') {
                x++;
            }
            if (CalcStrings.outputBuffer[x] == ':') {
                x++;
                while (CalcStrings.outputBuffer[x] == spaceChar) {
                    x++;
                }
                if (CalcStrings.outputBuffer[x] == '=') {
                    state.cursorLine = TextEditorCanvas.countLines(CalcStrings.caretIndex);
                    state.lineOffset = TextEditorCanvas.countLines(x);

                    if (state.cursorLine == state.lineOffset) {
                        // On the mark's line, a caret after x is measured from x instead of from
                        // its own index.
                        if (CalcStrings.caretIndex > x) {
                            state.cursorColumn = TextEditorCanvas.countTrailingChars(x);
                        } else {
                            state.cursorColumn = TextEditorCanvas.countTrailingChars(CalcStrings.caretIndex);
                        }
                    } else {
                        state.cursorColumn = TextEditorCanvas.countTrailingChars(CalcStrings.caretIndex);
                    }

                    state.deleteRange(x);
                    if (CalcStrings.caretIndex > x) {
                        CalcStrings.caretIndex = TextEditorCanvas.lineIndexOf(state.cursorLine) + state.cursorColumn;
                    }
                }
            }
        }

        TextEditorCanvas.startLine = 1;

        // After the marks are handled the caret is stored again as line and column for the result
        // screen.
        state.cursorLine = TextEditorCanvas.countLines(CalcStrings.caretIndex);
        state.cursorColumn = TextEditorCanvas.countTrailingChars(CalcStrings.caretIndex);

        if (TextEditorCanvas.isAtEquals(TextEditorCanvas.startLine)) {
            state.clampLength(TextEditorCanvas.startLine);
        }

        TextEditorCanvas.lineHeight = TextEditorCanvas.startLine;
        state.lineOffset = TextEditorCanvas.startLine;

        // The result screen receives this canvas, state, the caret line and column and lineOffset.
        new ExpressionScreen(this, state, midlet, state.cursorLine, state.cursorColumn, state.lineOffset);
    }

    /**
     * True when the pointer is at or below topMargin, the top of the area drawBackground leaves
     * for the keypad, and not below keypadBottom.
     */
    private static boolean isTouchInRange()
    {
        if (CalcStrings.pointerY >= TextEditorCanvas.topMargin && CalcStrings.pointerY <= TextEditorCanvas.keypadBottom) {
            return true;
        }
        return false;
    }

    /**
     * Hits in the keypad grid go to selectKeyAtPointer; other hits in range act on the menu labels. Touches
     * outside the range, or any while the file browser shows, erase the caret and call drawPanel.
     */
    private void handlePointer( Graphics gg )
    {
        if (TextEditorCanvas.isEditing && isTouchInRange()) {
            // Inside the keypad grid, bounded by gridTop, keypadBottom and keypadLeft on both
            // sides, the hit selects a cell.
            if (CalcStrings.pointerY >= TextEditorCanvas.gridTop && CalcStrings.pointerY <= TextEditorCanvas.keypadBottom
                    && CalcStrings.pointerX > TextEditorCanvas.keypadLeft
                    && CalcStrings.pointerX < getWidth() - TextEditorCanvas.keypadLeft) {
                selectKeyAtPointer(gg);
                return;
            }
            if (!TextEditorCanvas.showFunctionKeys) {
                // In help mode only the Back label at keypadLeft responds: the saved text and
                // caret fields return and the text is redrawn around the caret; textTop and the
                // other geometry fields are not restored here.
                if (helpMode) {
                    xPos = TextEditorCanvas.keypadLeft;
                    if (CalcStrings.pointerX >= xPos
                            && CalcStrings.pointerX <= xPos + CalcStrings.plainFont.stringWidth(CalcStrings.backLabels[0])) {
                        helpMode = false;
                        loopIndex = 0;
                        while (CalcStrings.inputBuffer[loopIndex] != '\f') {
                            CalcStrings.outputBuffer[loopIndex] = CalcStrings.inputBuffer[loopIndex];
                            loopIndex++;
                        }
                        CalcStrings.outputBuffer[loopIndex] = '\f';
                        CalcStrings.caretIndex = savedCaretPos;
                        CalcStrings.caretY = savedY;
                        CalcStrings.caretX = savedX;
                        CalcStrings.lineOriginX = savedOffsetX;
                        readPos = CalcStrings.caretIndex;
                        yPos = CalcStrings.caretY;
                        gg.setFont(editorFont);
                        redrawFromCursor(gg);
                        ScreenRenderer.drawScreen(gg);
                    }
                    return;
                }
                // Labels sit side by side from x = keypadLeft with 5 pixels between them. With widths 30
                // and 40 and keypadLeft 4, label 0 spans 4..34 and label 1 spans 39..79.
                xPos = TextEditorCanvas.keypadLeft;
                loopIndex = 0;
                // Six labels, 0 to 5, are tested from left to right.
                while (loopIndex <= 5) {
                    if (CalcStrings.pointerX >= xPos
                            && CalcStrings.pointerX <= xPos + CalcStrings.plainFont.stringWidth(CalcStrings.menuLabels[loopIndex])) {
                        gg.setFont(CalcStrings.plainFont);
                        message = CalcStrings.menuLabels[loopIndex];

                        // isEditing and showFunctionKeys are cleared for the forced repaint, so paint's
                        // screenDirty branch draws the pressed label; both are restored
                        // afterwards.
                        boolean wasEditing = TextEditorCanvas.isEditing;
                        boolean wasShowingFunctionKeys = TextEditorCanvas.showFunctionKeys;
                        TextEditorCanvas.isEditing = false;
                        TextEditorCanvas.showFunctionKeys = false;
                        screenDirty = true;
                        repaint();
                        serviceRepaints();

                        // Same busy wait as delay, so the pressed label stays on screen for a
                        // moment.
                        innerIndex = 0;
                        while (innerIndex < 5000) {
                            index = 0;
                            while (index < 500) {
                                index++;
                            }
                            innerIndex++;
                        }

                        // The label is then drawn again directly, without a repaint, before its
                        // action runs.
                        gg.setFont(CalcStrings.plainFont);
                        gg.setColor(0xFFFFFF);
                        gg.fillRect(xPos, TextEditorCanvas.topMargin + 1, CalcStrings.plainFont.stringWidth(message),
                                CalcStrings.plainFont.getHeight() - 2);
                        gg.setColor(0);
                        gg.drawString(message, xPos, TextEditorCanvas.topMargin + 1, Graphics.TOP | Graphics.LEFT);

                        TextEditorCanvas.isEditing = wasEditing;
                        gg.setFont(editorFont);
                        TextEditorCanvas.showFunctionKeys = wasShowingFunctionKeys;
                        runLabel(gg, loopIndex);
                        return;
                    }
                    xPos += CalcStrings.plainFont.stringWidth(CalcStrings.menuLabels[loopIndex]) + 5;
                    loopIndex++;
                }
                return;
            }
            // With the function keypad shown, a strip one tiny-font 'a' wide at the right edge,
            // inset by keypadLeft, switches back to the keypad.
            if (CalcStrings.pointerX >= getWidth() - CalcStrings.plainFont.charWidth('a') - TextEditorCanvas.keypadLeft
                    && CalcStrings.pointerX <= getWidth() - TextEditorCanvas.keypadLeft) {
                TextEditorCanvas.showFunctionKeys = false;
                ScreenRenderer.drawScreen(gg);
            }
            return;
        }
        if (caretDrawn) {
            toggleCaret(gg);
        }
        ScreenRenderer.drawPanel(gg);
    }

    /**
     * Label 0 runs runProgram, 1 shows the function keypad, 2 empties the text, 3 loads the
     * factorial example, 4 loads the help text and 5 exits. Items 6 and 7 of the Menu soft key's
     * menu keep the program and open the file browser, or ask for the name to save it under.
     */
    private void runLabel( Graphics gg, int item )
    {
        switch (item) {
        case 0:
            runProgram(gg);
            return;
        case 1:
            TextEditorCanvas.showFunctionKeys = true;
            ScreenRenderer.drawScreen(gg);
            return;
        case 2:
            resetEditor(gg);
            return;
        case 3:
            loadFactorialExample(gg);
            return;
        case 4:
            loadExample(gg);
            return;
        case 5:
            exitApp();
            return;
        // firstPaint plus repaint sends the next paint to the browser branch, with the program
        // kept in inputBuffer.
        case 6:
            saveEditorState();
            editing = false;
            TextEditorCanvas.isEditing = false;
            firstPaint = true;
            repaint();
            return;
        // Any other item starts naming a save: snapshot first, then save mode, then the empty name
        // row.
        default:
            saveEditorState();
            saveMode = true;
            saveRequested = true;
            drawBackground(gg);
            ScreenRenderer.drawScreen(gg);
            return;
        }
    }

    /**
     * Shows the help text in place of the program. The program is saved first, so the help Back
     * label can bring it back. Each known language builds a localized intro, and buildHelpText
     * appends the worked examples.
     */
    private void loadExample( Graphics g )
    {
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }

        saveEditorState();

        helpText = "";
        switch (TextEditorCanvas.localeIndex) {
            case 0: // English
                helpText = "\tMathPro Language" + '\r' +
                "Made by Acme Apps" + '\r' +
                "www.acme-apps.example" + '\r' +
                "contact@acme-apps.example" + '\r' + '\r' +
                "Arithmetic Operators:" + '\r' +
                "Addition +" + '\r' +
                "Substraction -" + '\r' +
                "Multiplication *" + '\r' +
                "Division /" + '\r' +
                "Power ^" + '\r' + '\r' +
                "Relational Operators:" + '\r' +
                "Less or Equal <=" + '\r' +
                "More or Equal >=" + '\r' +
                "Less Than <" + '\r' +
                "Greater Than >" + '\r' +
                "Not Equal !=" + '\r' +
                "Equal =" + '\r' + '\r' +
                "MathPro Statements:" + '\r' +
                "jump goto" + '\r' +
                "begin {" + '\r' +
                "end }" + '\r' +
                "if if()" + '\r' +
                "loop repeat" + '\r' + '\r' +
                "Built in Functions:" + '\r' +
                "Sine sin(x)" + '\r' +
                "Cosine cos(x)" + '\r' +
                "Tangent tan(x)" + '\r' +
                "Arc Sine asin(x)" + '\r' +
                "Arc Cosine acos(x)" + '\r' +
                "Arc Tangent atan(x)" + '\r' +
                "Hyperb.Sine sinh(x)" + '\r' +
                "Hyperb.Cosine cosh(x)" + '\r' +
                "Hyperb.Tangant tanh(x)" + '\r' +
                "Natural Log. ln(x)" + '\r' +
                "Decimal Log. log(x)" + '\r' +
                "Exponential exp(x)" + '\r' +
                "Absolute Value abs(x)" + '\r' +
                "Square root sqrt(x)" + '\r' +
                "Floor function floor(x)" + '\r' +
                "Ceil function ceil(x)" + '\r' +
                "returns the sign sign(x)" + '\r' + '\r' +
                "Constants:" + '\r' +
                "pi=3.141592653589793238" + '\r' +
                "e=2.71828182845904512" + '\r' + '\r';
                buildHelpText();
            break;
            case 1: // French
                helpText = "\tLanguage MathPro" + '\r' +
                        "fait par Acme Apps" + '\r' +
                        "www.acme-apps.example" + '\r' +
                        "contact@acme-apps.example" + '\r' + '\r' +
                        "Opérateurs arithmétiques:" + '\r' +
                        "Addition +" + '\r' +
                        "Soustraction -" + '\r' +
                        "Multiplication *" + '\r' +
                        "Division /" + '\r' +
                        "Puissance ^" + '\r' + '\r' +
                        "Opérateurs relationnels:" + '\r' +
                        "Inférieur ou égale <=" + '\r' +
                        "Supérieur ou égale >=" + '\r' +
                        "Inférieur <" + '\r' +
                        "Supérieur >" + '\r' +
                        "Différent !=" + '\r' +
                        "Egale =" + '\r' + '\r' +
                        "Déclarations de MathPro:" + '\r' +
                        "Saut goto" + '\r' +
                        "Début {" + '\r' +
                        "Fin }" + '\r' +
                        "Si if()" + '\r' +
                        "Boucle repeat" + '\r' + '\r' +
                        "Construit dans les Fonctions:" + '\r' +
                        "Sinus sin(x)" + '\r' +
                        "Cosinus cos(x)" + '\r' +
                        "Tangente tan(x)" + '\r' +
                        "Sinus d Arc asin(x)" + '\r' +
                        "Cosinus d Arc acos(x)" + '\r' +
                        "Tangente d Arc atan(x)" + '\r' +
                        "Hyperbolique de Sinus sinh(x)" + '\r' +
                        "Hyperb. Cosinus cosh(x)" + '\r' +
                        "Hyperb. Tangante tanh(x)" + '\r' +
                        "Log. Naturel ln(x)" + '\r' +
                        "Log. décimal log(x)" + '\r' +
                        "Exponentiel exp(x)" + '\r' +
                        "Valeur absolue abs(x)" + '\r' +
                        "Racine carrét sqrt(x)" + '\r' +
                        "Fonction d étage floor(x)" + '\r' +
                        "Ceil function ceil(x)" + '\r' +
                        "rendre le signe sign(x)" + '\r' + '\r' +
                        "Constantes:" + '\r' +
                        "pi=3.141592653589793238" + '\r' +
                        "e=2.71828182845904512" + '\r' + '\r';
                buildHelpText();
            break;
            case 2: // German
                helpText = "\tMathPro sprache" + '\r' +
                "Gemacht dadurch Acme Apps" + '\r' +
                "www.acme-apps.example" + '\r' +
                "contact@acme-apps.example" + '\r' + '\r' +
                "Arithmetische Maschinenbediener:" + '\r' +
                "Summe +" + '\r' +
                "Substraktion -" + '\r' +
                "Multiplikation *" + '\r' +
                "geteilt durch  /" + '\r' +
                "Macht ^" + '\r' + '\r' +
                "Vegleichsoperatoren:" + '\r' +
                "kleiner oder gleich <=" + '\r' +
                "Größer oder gleich >=" + '\r' +
                "Kleiner als <" + '\r' +
                "Größer als  >" + '\r' +
                "Nicht gleich !=" + '\r' +
                "Gleich =" + '\r' + '\r' +
                "Anweisungen der MathPro:" + '\r' +
                "Sprung goto" + '\r' +
                "Beginn {" + '\r' +
                "Ende }" + '\r' +
                "wenn if()" + '\r' +
                "Wiederholung repeat" + '\r' + '\r' +
                "Gebaut in Funktionen:" + '\r' +
                "Sinus sin(x)" + '\r' +
                "Kosinus cos(x)" + '\r' +
                "Tangente tan(x)" + '\r' +
                "Arcuscosinus asin(x)" + '\r' +
                "Arcuscosinus acos(x)" + '\r' +
                "Arcustangens atan(x)" + '\r' +
                "Sinus hyperbolicus sinh(x)" + '\r' +
                "Cosinus hyperbolicus cosh(x)" + '\r' +
                "Tangens hyperbolicus tanh(x)" + '\r' +
                "Natürlich Logarithmisch ln(x)" + '\r' +
                "Logarithmische Dezimalzahl log(x)" + '\r' +
                "exponentiell exp(x)" + '\r' +
                "Absoluter Wert abs(x)" + '\r' +
                "Quadratwurzel sqrt(x)" + '\r' +
                "Funktion-Floor floor(x)" + '\r' +
                "Funktion-Ceil ceil(x)" + '\r' +
                "das Zeichen zurückzugeben sign(x)" + '\r' + '\r' +
                "Konstanten:" + '\r' +
                "pi=3.141592653589793238" + '\r' +
                "e=2.71828182845904512" + '\r' + '\r';
                buildHelpText();
            break;
            case 3: // Italian
                helpText = "\tMathPro lingua" + '\r' +
                "Fatto vicino Acme Apps" + '\r' +
                "www.acme-apps.example" + '\r' +
                "contact@acme-apps.example" + '\r' + '\r' +
                "Operatori Aritmetici:" + '\r' +
                "Addizione +" + '\r' +
                "Sottrazione -" + '\r' +
                "Moltiplicazione *" + '\r' +
                "Divisione /" + '\r' +
                "Potenza ^" + '\r' + '\r' +
                "Operatori Relazionali:" + '\r' +
                "Inferiore o uguale <=" + '\r' +
                "Superiore o uguale >=" + '\r' +
                "Inferiore di <" + '\r' +
                "Superiore di >" + '\r' +
                "Non uguale !=" + '\r' +
                "Uguale =" + '\r' + '\r' +
                "Dichiarazione Di MathPro:" + '\r' +
                "salto goto" + '\r' +
                "inizio {" + '\r' +
                " fine }" + '\r' +
                "se if()" + '\r' +
                "ripetizione repeat" + '\r' + '\r' +
                "Costruito nelle funzioni:" + '\r' +
                "Seno sin(x)" + '\r' +
                "coseno cos(x)" + '\r' +
                "Tangente tan(x)" + '\r' +
                "Seno Dell'Arco asin(x)" + '\r' +
                "Coseno Dell'Arco acos(x)" + '\r' +
                "Tangente Dell'Arco atan(x)" + '\r' +
                "Seno Iperbolico sinh(x)" + '\r' +
                "Coseno Iperbolico cosh(x)" + '\r' +
                "Tangente Iperbolica tanh(x)" + '\r' +
                "Logaritmico Naturale ln(x)" + '\r' +
                "Logaritmico Decimale log(x)" + '\r' +
                "Esponenziale exp(x)" + '\r' +
                "Valore Assoluto abs(x)" + '\r' +
                "Radice quadrata sqrt(x)" + '\r' +
                "Funzione-Floor floor(x)" + '\r' +
                "Funzione-Ceil ceil(x)" + '\r' +
                "Restituisce il segno sign(x)" + '\r' + '\r' +
                "Costanti:" + '\r' +
                "pi=3.141592653589793238" + '\r' +
                "e=2.71828182845904512" + '\r' + '\r';
                buildHelpText();
            break;
            case 4: // Spanish
                helpText = "\tLengua de MathPro" + '\r' +
                "hecho por Acme Apps" + '\r' +
                "www.acme-apps.example" + '\r' +
                "contact@acme-apps.example" + '\r' + '\r' +
                "Operadores Aritméticos:" + '\r' +
                "Adición +" + '\r' +
                "Substracción -" + '\r' +
                "Multiplicación *" + '\r' +
                "División /" + '\r' +
                "Poder ^" + '\r' + '\r' +
                "Operadores relacionales:" + '\r' +
                "Inferior o igual <=" + '\r' +
                "Superior o igual >=" + '\r' +
                "Inferior de <" + '\r' +
                "Superior de >" + '\r' +
                "No igual !=" + '\r' +
                "Igual =" + '\r' + '\r' +
                "Declaraciones de MathPro:" + '\r' +
                "salto goto" + '\r' +
                "Principio {" + '\r' +
                "fin }" + '\r' +
                "si if()" + '\r' +
                "repetir repeat" + '\r' + '\r' +
                "Incorporado Funciones:" + '\r' +
                "Seno sin(x)" + '\r' +
                "Coseno cos(x)" + '\r' +
                "Tangente tan(x)" + '\r' +
                "Seno de Arco asin(x)" + '\r' +
                "Coseno de Arco acos(x)" + '\r' +
                "Tangente de Arco atan(x)" + '\r' +
                "Seno Hiperbólico sinh(x)" + '\r' +
                "Coseno Hiperbólico cosh(x)" + '\r' +
                "Tangente Hiperbólica tanh(x)" + '\r' +
                "Natural Logarítmico ln(x)" + '\r' +
                "Decimal Logarítmico log(x)" + '\r' +
                "Exponencial exp(x)" + '\r' +
                "Valor Absoluto abs(x)" + '\r' +
                "Raíz cuadrada sqrt(x)" + '\r' +
                "Función-Floor floor(x)" + '\r' +
                "Función-Ceil ceil(x)" + '\r' +
                "devuelve el signo sign(x)" + '\r' + '\r' +
                "Constantes:" + '\r' +
                "pi=3.141592653589793238" + '\r' +
                "e=2.71828182845904512" + '\r' + '\r';
                buildHelpText();
            break;
            case 5: // Portuguese
                helpText = "\tLíngua de MathPro" + '\r' +
                "Feito por Acme Apps" + '\r' +
                "www.acme-apps.example" + '\r' +
                "contact@acme-apps.example" + '\r' + '\r' +
                "Operadores Aritméticos:" + '\r' +
                "Adição +" + '\r' +
                "Subtração -" + '\r' +
                "Multiplicação *" + '\r' +
                "Divisão /" + '\r' +
                "Poder ^" + '\r' + '\r' +
                "Operadores Relacionados:" + '\r' +
                "Inferior ou igual <=" + '\r' +
                "Superior ou igual >=" + '\r' +
                "Inferior <" + '\r' +
                "Superior >" + '\r' +
                "Não Igual !=" + '\r' +
                "Igual =" + '\r' + '\r' +
                "Afirmações de MathPro:" + '\r' +
                "salto goto" + '\r' +
                "Início {" + '\r' +
                "fim }" + '\r' +
                "Se if()" + '\r' +
                "repetir repeat" + '\r' + '\r' +
                "Incorporado Funções:" + '\r' +
                "Seno sin(x)" + '\r' +
                "Co-seno cos(x)" + '\r' +
                "Tangente tan(x)" + '\r' +
                "Seno de Arco asin(x)" + '\r' +
                "Co-seno de Arco acos(x)" + '\r' +
                "Tangente de Arco atan(x)" + '\r' +
                "Seno Hiperboliforme sinh(x)" + '\r' +
                "Co-seno Hiperboliforme cosh(x)" + '\r' +
                "Tangant Hiperboliforme tanh(x)" + '\r' +
                "Natural Logarítmico ln(x)" + '\r' +
                "Decimal Logarítmico log(x)" + '\r' +
                "Exponencial exp(x)" + '\r' +
                "Valor Absoluto abs(x)" + '\r' +
                "Raiz quadrada sqrt(x)" + '\r' +
                "Função-Floor floor(x)" + '\r' +
                "Função-Ceil ceil(x)" + '\r' +
                "Devolve o sinal sign(x)" + '\r' + '\r' +
                "Constantes:" + '\r' +
                "pi=3.141592653589793238" + '\r' +
                "e=2.71828182845904512" + '\r' + '\r';
                buildHelpText();
            break;
            default:
            break;
        }
        // The text, starting with '\t', is copied from index 0 and a '\f' written after it.
        helpText.getChars(0, helpText.length(), CalcStrings.outputBuffer, 0);
        CalcStrings.outputBuffer[helpText.length()] = '\f';
        // From here insertText refuses input and the delete and enter cells are ignored.
        helpMode = true;

        // drawBackground resets the caret to index 0 on the top row, so the help is shown from its
        // start.
        drawBackground(g);
        readPos = CalcStrings.caretIndex;
        yPos = CalcStrings.caretY;

        redrawFromCursor(g);
        ScreenRenderer.drawScreen(g);
    }

    /**
     * Replaces the text with a short repeat/until program computing k! for k = 4, ending in the
     * result line n:=24. No snapshot is taken and helpMode stays off, so the example can be
     * edited.
     */
    private void loadFactorialExample( Graphics g )
    {
        String st = "\t" + quoteChar + CalcStrings.repeatTitles[TextEditorCanvas.localeIndex] + '\r';
        st += quoteChar + CalcStrings.kValueLabels[TextEditorCanvas.localeIndex] + '\r';
        st += "k=4" + '\r';
        st += quoteChar + CalcStrings.algorithmLabels[TextEditorCanvas.localeIndex] + '\r';
        st += "n=1;m=1" + '\r';
        st += "repeat" + '\r';
        st += "m=m+1" + '\r';
        st += "n=m*n" + '\r';
        st += "until m>=k" + '\r';
        st += quoteChar + CalcStrings.resultLabels[TextEditorCanvas.localeIndex] + '\r';
        st += "n:=24" + '\f';
        // r counts the closing '\f' already in st, so a second one goes at index r.
        int r = st.length();
        st.getChars(0, r, CalcStrings.outputBuffer, 0);
        CalcStrings.outputBuffer[r] = '\f';
        drawBackground(g);
        readPos = CalcStrings.caretIndex;
        yPos = CalcStrings.caretY;

        redrawFromCursor(g);
        ScreenRenderer.drawScreen(g);
    }

    /**
     * Empties the text to "\t\f" and puts the caret at the start of the top row; clearTextArea
     * relies on textTop and topMargin already being set.
     */
    private void resetEditor( Graphics gg )
    {
        CalcStrings.outputBuffer[0] = '\t';
        CalcStrings.outputBuffer[1] = '\f';
        clearTextArea(gg);
        CalcStrings.caretX = CalcStrings.textLeft;
        CalcStrings.caretY = CalcStrings.textTop;
        CalcStrings.caretIndex = 0;
    }

    /**
     * Makes screen current and sets showMenu on this canvas, so its next paint reloads the text
     * through state.loadText; the repaint is queued on this canvas.
     */
    public final void showScreen( MathProCanvas screen )
    {
        Display.getDisplay(midlet).setCurrent(screen);
        showMenu = true;
        TextEditorCanvas.resumePending = false;
        repaint();
    }
}
