/*
 * Keeps an editable text in CalcStrings.outputBuffer and paints it on a full-screen canvas. Edits
 * rebuild the text in CalcStrings.tokenBuffer and copy it back, and drawLine and scrollView redraw
 * one row or the whole visible area, coloring each character with setTokenColor. Caret index,
 * caret x, line origin and scroll step are shared through CalcStrings fields and the inherited
 * drawX, drawY, charIndex, scanIndex and copyIndex, so one helper's result is often read from
 * those fields by the next. A localized pop-up menu is laid out by drawEditor, measureMenu and
 * drawMenuBox. evaluateExpression parses sourceText and stores either result text or an error
 * message; for a ValueNode result it evaluates the x range and starts a worker thread that
 * repaints until stopRequested or isQuitting is set.
 */
package unnamed;

import SeldeNor.TextInputMIDlet;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for editing the text in CalcStrings.outputBuffer. That text starts with '\t', separates
 * lines with '\r' and ends with '\f'. Backward scans stop at '\t' or '\r' and forward scans at
 * '\r' or '\f', so every edit must keep both sentinels in place. CalcStrings.caretIndex is the
 * index of the character just left of the caret, or the line's own '\r' or '\t' when the caret is
 * at column 0.
 */
final public class TextEditorCanvas extends EditorBase implements CommandListener, Runnable {

    //fields
    public Display display;
    /**
     * Only cancelled here, by keyReleased when it is not null; the reference stays set after
     * cancelling.
     */
    public Timer timer;
    /**
     * Set by drawGraph to a new thread running run, and cleared to null by run when its loop ends.
     */
    public Thread worker;

    static public boolean isBusy = false;
    static public int keyCounter = 0;
    static public int charCount = 0;
    static public boolean isEditing = false;
    static public boolean isRunning = false;
    static public boolean isDirty = false;
    static public boolean inProgramEditor = true;
    /**
     * Locale column of every [item][menu][locale] table used here, set by the constructor from the
     * platform locale; range 0 to 5.
     */
    public static int localeIndex = 0;
    /**
     * Last position passed to deleteRange: the last character kept before the removed run.
     */
    public static int selectionOffset;
    static public boolean isFocused = false;
    /**
     * Set by drawGraph to the screen width minus the editorFont width of "0.00" minus 2, e.g. 240
     * - 28 - 2 = 210.
     */
    public int valueX;
    /**
     * Either this or stopRequested ends run's repaint loop.
     */
    static public boolean isQuitting = false;
    public static int lineCount;
    /**
     * When set, the next updateCursor leaves the menu state alone and clears the flag, so it
     * suppresses exactly one update.
     */
    static public boolean skipRedraw;
    /**
     * Copied from drawLine's flag; when true, trimLine resets it and returns before deleting the
     * character at the caret.
     */
    public boolean fullRedraw = false;
    public static boolean hasError;
    public static String statusText;
    /**
     * Double-quote marker: setTokenColor paints a character red when the nearest stopper behind it
     * on its line is this character.
     */
    public static char quoteChar;
    static public boolean isTracing;
    public static int tokenCount;
    public static String inputText;
    static public short shortcut;
    static public int[] tokenTypes;
    /**
     * Read by updateCursor to choose menu state 1 instead of state 0 with selection 2.
     */
    public static boolean isError;
    /**
     * Zero-based target line and column for updateCursor; the column is clamped to that line's
     * length.
     */
    public int cursorLine;
    public int cursorColumn;
    public int lineOffset;
    /**
     * Only its first character, an apostrophe, is used: hasAssignment and isAtEquals look for it,
     * the trimming helpers cut a line before it, and setTokenColor paints a line containing it
     * red.
     */
    public static String quoteString;
    public static boolean showHelp;
    public static boolean showMenu;
    /**
     * Copy of the parser's value field after a non-graph evaluation; NaN here switches the result
     * text to the localized not-a-number message.
     */
    public double parsedValue;
    public static int gridStep;
    public static boolean isLocked;
    /**
     * Scratch flag of truncateText, cleared at the first character that pushes the width past
     * maxWidth.
     */
    public boolean fitsWidth = false;
    public static double resultValue;
    public static double resultNumber;
    /**
     * Index of the last non-space character before a line's apostrophe, or the line's sentinel
     * when only spaces precede it; set by hasAssignment or isAtEquals and used as the cut point by
     * trimLine and clampLength.
     */
    public static int lastCharIndex;
    public static int undoIndex;
    /**
     * Evaluated x range of the graph, swapped by plotGraph so that minValue <= maxValue.
     */
    public double minValue;
    public double maxValue;
    public static int plotIndex;
    public boolean isTimedOut = false;
    /**
     * When set, evaluation errors update pendingText but are not copied into pendingBuffer; a
     * graph result clears it.
     */
    public boolean isErrorShown = false;
    /**
     * Value of the last evaluated expression, replaced by NaN when the parser's value is NaN.
     */
    public static double result;
    public static int symbolIndex;
    public static boolean isScrolling;
    static public boolean isEvaluating;
    public static int rightHandle;
    public static int bufferSize;
    static public char[] lineBuffer;
    static public char[] wordBuffer;
    static public char[] labelBuffer;
    static public char[] valueBuffer;
    static public char[] titleBuffer;
    public static boolean reloadNeeded;
    public static int lineStart;
    private TextInputMIDlet midlet;
    public static int textBufferSize;
    public static char[] sourceBuffer;
    public static boolean hasResizeArrow;
    public static String sourceText;
    public static int len;
    public static char[] functionBuffer;
    public static char[] statusBuffer;
    public static char[] nameBuffer;
    public static String outputText;
    public static String lineText;
    public static int labelCount;
    public static char[] matrixColumn;
    public static String gridLabel;
    /**
     * Pending text ending in '\n', which insertLine copies up to its first '\n'; at 500
     * characters, the text plus its terminators must fit in indexes 0..499.
     */
    public static char[] pendingBuffer;
    public static String pendingText;
    public static char[] resultBuffer;
    /**
     * Double.toString of the result, or an apostrophe plus the localized not-a-number message;
     * copied into resultBuffer with a trailing '\n'.
     */
    public static String resultText;
    public static int pendingLength;
    /**
     * Ink colors picked by drawTabButton's color argument: 0 is red, 1 is blue.
     */
    public int[] colorValues = new int[2];
    /**
     * Set by updateCursor: 1 while an error is shown, 0 otherwise; previousState records the
     * selection so a repeated error does not reset it.
     */
    public int menuState;
    public int previousState;
    public static int leftMargin;
    public static int rightMargin;
    public static int topMargin;
    public static int bottomMargin;
    public static int lineHeight;
    public static int fontSize;
    public int resultLength;
    public static int undoCount;
    public static int redoCount;
    public static boolean hasPending;
    public static boolean isReadOnly;
    /**
     * While set, pointerPressed ignores taps except in the cancel area at the right edge.
     */
    public static boolean isMenuOpen;
    public int menuSelection;
    public static int tokenIndex;
    public static char assignChar;
    public static char spaceChar;
    /**
     * Statement separator: deleteRange stops its removal at it, and setTokenColor's first backward
     * scan treats it as a boundary.
     */
    public static char separatorChar;
    /**
     * Indexes into CalcStrings.fontFaces, fontStyles and fontSizes; drawTabButton sets them to 0,
     * 1 and 0 before building its font.
     */
    public int faceIndex = 0;
    public int styleIndex = 1;
    public int sizeIndex = 1;
    public char[] workBuffer = new char[4000];
    public static char[] scratchBuffer;
    public static char[] indexBuffer;
    public static char[] parseBuffer;
    public static char[] argBuffer;
    public static char[] opBuffer;
    public static char[] outBuffer;
    public static char[] pendingBuffer2;
    public static int screenWidth;
    public static int screenHeight;
    public static int cacheHits;
    public static int spareCount;
    public static int undoPosition;
    public static int redoPosition;
    public static int editCount;
    public static boolean isReady;
    public static boolean isLoaded;
    public static int keyRepeatCount;
    public static int keyDelay;
    public static int touchStartX;
    public static int touchStartY;
    public static boolean showFunctionKeys;
    public static boolean showLetterKeys;
    public static String currentText;
    public static int gridTop;
    public static int rowStep;
    public static int columnWidth;
    public static int keypadLeft;
    public static int keypadBottom;
    public static int zoomStep;
    public static int scrollPos;
    public static int startLine;
    public static boolean resumePending;
    /**
     * Variable bindings passed to every evaluate call in evaluateExpression and plotGraph.
     */
    public Hashtable variables = new Hashtable();

    static {
        boolean[] enabledFlags = {true, true, true, true, true, true};
        skipRedraw = false;
        hasError = false;
        quoteChar = '"';
        isTracing = false;
        tokenTypes = new int[20];
        quoteString = "''";
        String[] plotLabels = {"Function's Name: ", "Min X: ", "Max X: "};
        bufferSize = 500;
        lineBuffer = new char[bufferSize];
        wordBuffer = new char[bufferSize];
        labelBuffer = new char[bufferSize];
        new String(labelBuffer);
        valueBuffer = new char[bufferSize];
        new String(valueBuffer);
        titleBuffer = new char[bufferSize];
        reloadNeeded = false;
        textBufferSize = 500;
        sourceBuffer = new char[textBufferSize];
        hasResizeArrow = false;
        sourceText = new String(sourceBuffer);
        functionBuffer = new char[textBufferSize];
        statusBuffer = new char[textBufferSize];
        nameBuffer = new char[textBufferSize];
        outputText = new String(nameBuffer);
        matrixColumn = new char[textBufferSize];
        gridLabel = new String(matrixColumn);
        pendingBuffer = new char[textBufferSize];
        pendingText = new String(pendingBuffer);
        resultBuffer = new char[textBufferSize];
        resultText = new String(resultBuffer);
        hasPending = false;
        isMenuOpen = false;
        assignChar = '=';
        spaceChar = ' ';
        separatorChar = ';';
        // The constructor sets five of these 4000-character buffers to the empty text "\t\f";
        // indexBuffer and pendingBuffer2 are left untouched.
        scratchBuffer = new char[4000];
        indexBuffer = new char[50];
        parseBuffer = new char[4000];
        argBuffer = new char[4000];
        opBuffer = new char[4000];
        outBuffer = new char[4000];
        pendingBuffer2 = new char[4000];
        cacheHits = 0;
        spareCount = 0;
        undoPosition = 0;
        redoPosition = 0;
        editCount = 0;
        isReady = true;
        isLoaded = false;
        keyRepeatCount = 0;
    }

    //constructor
    public TextEditorCanvas(TextInputMIDlet midlet) {
        boolean[] enabledFlags = {true, true, true, true, true, true};
        boolean[] visibleFlags = {true, true, true, true, true, true};
        boolean[] keyFlags = {true, true, false, false, false, true, true, true, true, false, false, true, false, true,
                false, false, false, false, false, true, true, true, true, true, true, true, true, true, true, true};
        boolean[] allKeys = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        boolean[] extendedKeyFlags = {true, true, false, false, false, true, true, true, true, false, false, true, false, true,
                false, false, false, false, false, false, false, false, true, false, true, true, true, true, false,
                false, true, true, true, true, true, true, true, true, true, true};
        boolean[] allExtendedKeys = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true};
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        // Full-screen mode is set before the sizes are read below, so those sizes are taken in
        // full-screen mode.
        setFullScreenMode(true);

        String  loc   = System.getProperty("microedition.locale");
        // A missing locale property gives an empty code, which matches no test below and selects
        // column 0.
        String  code  = loc == null ? "" : loc.substring(0, 2);

        // The first two letters of microedition.locale pick the locale column of every
        // [item][menu][locale] table: fr 1, de 2, it 3, es 4, pt 5, anything else or none 0.
        if (code.equalsIgnoreCase("fr"))      { localeIndex = 1; }
        else if (code.equalsIgnoreCase("de")) { localeIndex = 2; }
        else if (code.equalsIgnoreCase("it")) { localeIndex = 3; }
        else if (code.equalsIgnoreCase("es")) { localeIndex = 4; }
        else if (code.equalsIgnoreCase("pt")) { localeIndex = 5; }
        else                                  { localeIndex = 0; }

        // Each work buffer starts as the empty text: '\t' as the backward sentinel directly
        // followed by '\f' as the end marker.
        parseBuffer[0]='\t';
        parseBuffer[1]='\f';
        scratchBuffer[0]='\t';
        scratchBuffer[1]='\f';
        argBuffer[0]='\t';
        argBuffer[1]='\f';
        opBuffer[0]='\t';
        opBuffer[1]='\f';
        outBuffer[0]='\t';
        outBuffer[1]='\f';

        colorValues[0]=0xff0000;
        colorValues[1]=0x0000ff;
        menuState=0;
        menuSelection=0;
        previousState=0;

        // With the empty text, caretIndex 0 points at the '\t', which is column 0 of the only
        // line.
        CalcStrings.outputBuffer[0]='\t';
        CalcStrings.outputBuffer[1]='\f';

        // menu labels: [item][menu][locale]
        CalcStrings.tableCells[0][4][0] = "Activate";
        CalcStrings.tableCells[1][4][0] = "Help";
        CalcStrings.tableCells[2][4][0] = "MathPro";
        CalcStrings.tableCells[3][4][0] = "Language";
        CalcStrings.tableCells[4][4][0] = "Help";
        CalcStrings.tableCells[0][4][1] = "Activer";
        CalcStrings.tableCells[1][4][1] = "Aide";
        CalcStrings.tableCells[2][4][1] = "MathPro";
        CalcStrings.tableCells[3][4][1] = "Language";
        CalcStrings.tableCells[4][4][1] = "Aide";
        CalcStrings.tableCells[0][4][2] = "Aktivieren";
        CalcStrings.tableCells[1][4][2] = "Aide";
        CalcStrings.tableCells[2][4][2] = "MathPro";
        CalcStrings.tableCells[3][4][2] = "sprache";
        CalcStrings.tableCells[4][4][2] = "Aide";
        CalcStrings.tableCells[0][4][3] = "Attivi";
        CalcStrings.tableCells[1][4][3] = "Aiuto";
        CalcStrings.tableCells[2][4][3] = "MathPro";
        CalcStrings.tableCells[3][4][3] = "Lingua";
        CalcStrings.tableCells[4][4][3] = "Aiuto";
        CalcStrings.tableCells[0][4][4] = "Activar";
        CalcStrings.tableCells[1][4][4] = "Ayuda";
        CalcStrings.tableCells[2][4][4] = "MathPro";
        CalcStrings.tableCells[3][4][4] = "Lengua";
        CalcStrings.tableCells[4][4][4] = "Ayuda";
        CalcStrings.tableCells[0][4][5] = "Ativar";
        CalcStrings.tableCells[1][4][5] = "Ajuda";
        CalcStrings.tableCells[2][4][5] = "MathPro";
        CalcStrings.tableCells[3][4][5] = "L\u00edngua";
        CalcStrings.tableCells[4][4][5] = "Ajuda";
        CalcStrings.tableCells[0][5][0] = "Help";
        CalcStrings.tableCells[1][5][0] = "MathPro";
        CalcStrings.tableCells[2][5][0] = "language";
        CalcStrings.tableCells[3][5][0] = "Help";
        CalcStrings.tableCells[0][5][1] = "Aide";
        CalcStrings.tableCells[1][5][1] = "MathPro";
        CalcStrings.tableCells[2][5][1] = "Language";
        CalcStrings.tableCells[3][5][1] = "Aide";
        CalcStrings.tableCells[0][5][2] = "Hilfe";
        CalcStrings.tableCells[1][5][2] = "MathPro";
        CalcStrings.tableCells[2][5][2] = "sprache";
        CalcStrings.tableCells[3][5][2] = "Hilfe";
        CalcStrings.tableCells[0][5][3] = "Aiuto";
        CalcStrings.tableCells[1][5][3] = "MathPro";
        CalcStrings.tableCells[2][5][3] = "Lingua";
        CalcStrings.tableCells[3][5][3] = "Aiuto";
        CalcStrings.tableCells[0][5][4] = "Ayuda";
        CalcStrings.tableCells[1][5][4] = "MathPro";
        CalcStrings.tableCells[2][5][4] = "Lengua";
        CalcStrings.tableCells[3][5][4] = "Ayuda";
        CalcStrings.tableCells[0][5][5] = "Ajuda";
        CalcStrings.tableCells[1][5][5] = "MathPro";
        CalcStrings.tableCells[2][5][5] = "L\u00edngua";
        CalcStrings.tableCells[3][5][5] = "Ajuda";
        // Menu 6, the Menu soft key's: the label row's names, then Open and Save.
        for (int locale = 0; locale < 6; locale++) {
            for (int item = 0; item < CalcStrings.menuLabels.length; item++) {
                CalcStrings.tableCells[item][6][locale] = CalcStrings.menuLabels[item];
            }
            // These are written after the label loop, so items 6 and 7 hold Open and Save in every
            // locale, whatever menuLabels put there.
            CalcStrings.tableCells[6][6][locale] = "Open";
            CalcStrings.tableCells[7][6][locale] = "Save";
        }

        // The text area starts at the top edge and textRight is the full canvas width.
        CalcStrings.textTop=0;
        CalcStrings.textRight=this.getWidth();
        // caretX starts at the left text x (textLeft) and caretY at the top text row
        // (textTop).
        CalcStrings.caretX=CalcStrings.textLeft;
        CalcStrings.caretY=CalcStrings.textTop;

        // Horizontal scrolling moves the line origin by half the screen width; on a 240-pixel
        // screen each step is 120 pixels.
        scrollStep=this.getWidth()/2;
        screenWidth=this.getWidth();
        screenHeight=this.getHeight();
    }

    /** Redraws the cursor's line after an edit, scrolling the view when the cursor leaves the screen. */
    public final void drawLine(Graphics g, boolean flag) {
        fullRedraw = flag;
        // Nothing is changed or drawn unless the caret's line contains an apostrophe;
        // hasAssignment has then set lastCharIndex for trimLine.
        if (hasAssignment()) {
            // trimLine may cut the line and move the caret, or delete a character, so the line
            // start is looked up again afterwards.
            trimLine();
            int col;
            // find start of current line
            for (col = CalcStrings.caretIndex; CalcStrings.outputBuffer[col] != '\r' && CalcStrings.outputBuffer[col] != '\t'; col--);
            col++;
            // First character of the caret's line, kept as the starting point for redrawing the
            // row.
            int filterStart = col;
            int offset = CalcStrings.textLeft;
            boolean scrolling = true;
            // shift the line left until the cursor fits on screen
            while (scrolling) {
                // Each pass sums character widths from the line start through caretIndex; if the
                // total passes the right edge, the origin moves left by scrollStep and the pass
                // restarts. Example: width 240, textLeft 0, scrollStep 120 and a caret 300 pixels
                // in: the first pass overflows, the second starts at -120 and ends at 180. A caret
                // on the line's sentinel adds no width, so caretX equals the origin.
                int posn = col;
                drawX = offset;
                boolean cacheValid = true;
                while (posn <= CalcStrings.caretIndex && cacheValid) {
                    drawX += MathProCanvas.editorFont.charWidth(CalcStrings.outputBuffer[posn]);
                    if (drawX > getWidth()) {
                        offset -= scrollStep;
                        cacheValid = false;
                        continue;
                    }
                    posn++;
                }
                if (cacheValid) {
                    scrolling = false;
                }
            }
            CalcStrings.caretX = drawX;
            // A changed origin shifts every visible line, so scrollView redraws the whole area
            // starting from the caret's index and row; otherwise only the caret's row is erased to
            // white and redrawn from its first character to its line end.
            if (CalcStrings.lineOriginX != offset) {
                CalcStrings.lineOriginX = offset;
                charIndex = CalcStrings.caretIndex;
                drawY = CalcStrings.caretY;
                scrollView(g);
            }
            else {
                g.setColor(0xffffff);
                g.fillRect(0, CalcStrings.caretY, getWidth(), MathProCanvas.editorFont.getHeight());
                drawX = CalcStrings.lineOriginX;
                charIndex = filterStart;
                while (CalcStrings.outputBuffer[charIndex] != '\r' && CalcStrings.outputBuffer[charIndex] != '\f') {
                    setTokenColor(g, charIndex);
                    g.drawChar(CalcStrings.outputBuffer[charIndex], drawX, CalcStrings.caretY, Graphics.TOP | Graphics.LEFT);
                    drawX += MathProCanvas.editorFont.charWidth(CalcStrings.outputBuffer[charIndex]);
                    charIndex++;
                }
            }
        }
    }

    public final void drawEditor(Graphics g) {
        // draw the menu box above the footer
        menuY = getHeight() - MathProCanvas.editorFont.getHeight() - menuItemCount * MathProCanvas.editorFont.getHeight();
        // The box sits right above the footer row; e.g. height 320, font height 16 and 5 items
        // give menuY = 320 - 16 - 80 = 224. The first shown item and the selection reset to item
        // 0.
        selectedY = menuY;
        menuTop = 0;
        menuSelected = 0;
        // The footer is drawn and the width measured before drawMenuBox, which uses
        // CalcStrings.menuIndex as the box width.
        drawFooter(g);
        measureMenu();
        drawMenuBox(g, menuTop, menuSelected, menuY, selectedY);
    }

    /** Sets the menu width to the widest item label, capped at the screen width. */
    private void measureMenu() {
        // drawX and drawY serve as scratch: drawX keeps the widest label so far and drawY the
        // current one, with item 0 seeding the maximum.
        drawX = MathProCanvas.editorFont.stringWidth(CalcStrings.tableCells[0][menuId][localeIndex]);
        for (scanIndex = 1; scanIndex < menuItemCount; scanIndex++) {
            drawY = MathProCanvas.editorFont.stringWidth(CalcStrings.tableCells[scanIndex][menuId][localeIndex]);
            if (drawY > drawX) {
                drawX = drawY;
            }
        }
        CalcStrings.menuIndex = drawX;
        if (CalcStrings.menuIndex > getWidth()) {
            CalcStrings.menuIndex = getWidth();
        }
    }

    /** Moves the highlight of the open menu one item up (-1) or down (1), stopping at the ends. */
    public final void moveMenu(Graphics g, int step) {
        // A step that would leave 0..menuItemCount-1 is ignored without redrawing; e.g. selection
        // 0 with step -1 stays at 0.
        if (menuSelected + step < 0 || menuSelected + step >= menuItemCount) {
            return;
        }
        menuSelected += step;
        // The highlight row is the box top plus one font height for each item above the selection.
        selectedY = menuY + menuSelected * MathProCanvas.editorFont.getHeight();
        drawMenuBox(g, menuTop, menuSelected, menuY, selectedY);
    }

    private void drawMenuBox(Graphics g, int firstItem, int selectedItem, int boxY, int highlightY) {
        g.setColor(0xd3dcff);
        // The box starts a pixel above boxY and is one font row per item plus one pixel tall.
        g.fillRect(0, boxY - 1, CalcStrings.menuIndex, menuItemCount * MathProCanvas.editorFont.getHeight() + 1);
        g.setColor(0x0000ff);
        g.drawRect(0, boxY - 1, CalcStrings.menuIndex, menuItemCount * MathProCanvas.editorFont.getHeight() + 1);
        g.setColor(0x0000ff);
        int itemY = boxY;
        // menuItemCount is capped at the size recorded for this menu in menuSizes, and the capped
        // value stays in the field for later calls.
        if (menuItemCount > menuSizes[menuId]) {
            menuItemCount = menuSizes[menuId];
        }
        // copyIndex counts rows from 1 to menuItemCount while scanIndex walks the item indexes
        // from firstItem; both are shared fields that other helpers also overwrite.
        copyIndex = 1;
        scanIndex = firstItem;
        while (copyIndex <= menuItemCount) {
            // truncateText reads maxWidth, so it is set before each call; labels wider than the
            // screen end in "...".
            maxWidth = getWidth();
            g.drawString(truncateText(CalcStrings.tableCells[scanIndex][menuId][localeIndex]), 0, itemY, Graphics.TOP | Graphics.LEFT);
            itemY += MathProCanvas.editorFont.getHeight();
            scanIndex++;
            copyIndex++;
        }
        // highlight the selected item
        g.setColor(0xff0000);
        // The highlight bar spans the box width minus 2 pixels, and the selected label is drawn
        // over it again in white.
        g.fillRect(0, highlightY, CalcStrings.menuIndex - 2, MathProCanvas.editorFont.getHeight());
        g.setColor(0xffffff);
        maxWidth = getWidth();
        g.drawString(truncateText(CalcStrings.tableCells[selectedItem][menuId][localeIndex]), 0, highlightY, Graphics.TOP | Graphics.LEFT);
    }

    public final void commandAction(Command c, Displayable d) {
    }

    /** Returns the index of the first character of the line containing posn. */
    private static int findLineStart(int posn) {
        // The backward scan ends at the line's '\r' or the text's '\t', so no index below 0 is
        // read. Example: in "\tab\rcd\f", posn 5 ('d') stops at 3 and returns 4; a posn on a
        // sentinel returns posn + 1.
        while(CalcStrings.outputBuffer[posn]!='\r' && CalcStrings.outputBuffer[posn]!='\t'){
            posn--;}
        posn++;
        return posn;
    }

    /** Removes the characters after posn up to the end of its line. */
    private static void splitLine(int posn) {
        // Indexes 0..posn are kept, the rest of that line is skipped, and everything from the
        // line's '\r' or end onward is appended; the result is then copied back. Example:
        // "\tabc\rde\f" with posn 1 becomes "\ta\rde\f".
        int srcIndex=0;
        int destIndex=0;
        while(srcIndex<=posn){
           CalcStrings.tokenBuffer[destIndex]=CalcStrings.outputBuffer[srcIndex];
           srcIndex++;
           destIndex++;
           }
        while(CalcStrings.outputBuffer[srcIndex]!='\r' && CalcStrings.outputBuffer[srcIndex]!='\f'){
           srcIndex++;
          }
        // This copy stops only at '\f', so the line break that ended the skip is kept and the
        // following lines stay in order.
        while(CalcStrings.outputBuffer[srcIndex]!='\f'){
           CalcStrings.tokenBuffer[destIndex]=CalcStrings.outputBuffer[srcIndex];
           srcIndex++;
           destIndex++;
           }
            CalcStrings.tokenBuffer[destIndex]='\f';
            srcIndex=0;
            destIndex=0;
            while(CalcStrings.tokenBuffer[srcIndex]!='\f'){
                CalcStrings.outputBuffer[destIndex]=CalcStrings.tokenBuffer[srcIndex];
                destIndex++;
                srcIndex++;
            }
                CalcStrings.outputBuffer[destIndex]='\f';
        }

    private void trimLine() {
        int start=0;
        int end;
        int destEnd=0;
        int srcEnd=0;

        // check if the rest of the line up to lastCharIndex is plain text
        end=findLineStart(CalcStrings.caretIndex);
        while(end <=lastCharIndex && CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\f' ) end++;
        // end now sits on the last character scanned; it equals lastCharIndex only when the line
        // runs through lastCharIndex without a break.
        end--;

        // Example: "\tab 'c\f" gives lastCharIndex 2 from hasAssignment; the scan runs from 1 to
        // 3, end drops to 2, and splitLine(2) leaves "\tab\f", dropping the spaces, the apostrophe
        // and everything after it.
        if(end==lastCharIndex) {
            splitLine(lastCharIndex);
            // realign at start of line
            for(start=lastCharIndex; CalcStrings.outputBuffer[start] != '\r' && CalcStrings.outputBuffer[start] != '\t'; start--);
            start++;
        }

        // A caret beyond the cut point is pulled back onto lastCharIndex, and its pixel x is
        // rebuilt from textLeft.
        if(CalcStrings.caretIndex>lastCharIndex){
            CalcStrings.caretIndex=lastCharIndex;
            CalcStrings.caretX=CalcStrings.textLeft;
            // Example: after the cut above, a caret at 5 becomes 2, and caretX becomes textLeft
            // plus the widths of 'a' and 'b'.
            for(;start<=lastCharIndex; start++){
                CalcStrings.caretX +=MathProCanvas.editorFont.charWidth(CalcStrings.outputBuffer[start]);
                }
        }
        else if(fullRedraw){
            // A full redraw only trims: the flag is consumed and no character is deleted.
            fullRedraw=false;
            return;
            }
        else {
            // delete the character before the cursor
            CalcStrings.caretIndex--;
            // The text up to the new caretIndex is copied unchanged into tokenBuffer.
            srcEnd=0;
            destEnd=srcEnd;
            while(srcEnd<=CalcStrings.caretIndex){
                CalcStrings.tokenBuffer[destEnd]=CalcStrings.outputBuffer[srcEnd];
                srcEnd++;
                destEnd++;
                }
            // This skips the character at the old caret index while the caret moves back one:
            // "\tabc\f" with caretIndex 3 becomes "\tab\f" with caretIndex 2.
            srcEnd++;
            while(CalcStrings.outputBuffer[srcEnd]!='\f'){
                CalcStrings.tokenBuffer[destEnd]=CalcStrings.outputBuffer[srcEnd];
                srcEnd++;
                destEnd++;
                }
            // The rebuilt text is terminated and copied back up to this '\f', as in splitLine.
            CalcStrings.tokenBuffer[destEnd]='\f';
            srcEnd=0;
            destEnd=0;
            while(CalcStrings.tokenBuffer[srcEnd]!='\f'){
                CalcStrings.outputBuffer[destEnd]=CalcStrings.tokenBuffer[srcEnd];
                destEnd++;
                srcEnd++;
            }
            CalcStrings.outputBuffer[destEnd]='\f';
        }
    }

    /** Checks whether the cursor's line contains a quote; if so, stores the last non-space index before it. */
    private static boolean hasAssignment() {
        int end;

        // find start of current line
        for(end=CalcStrings.caretIndex; CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\t'; end--);

        // The do-while steps past the sentinel before its first test, then stops at the first
        // apostrophe (quoteString's first character) or at the line's end.
        do {
            end++;
            } while(  ( CalcStrings.outputBuffer[end]!=quoteString.charAt(0) )   && CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\f'   );

        // Example: "\tab 'c\f" finds the apostrophe at 4, steps back over the space at 3, and
        // leaves lastCharIndex 2. With only spaces before the apostrophe the step back ends on the
        // line's sentinel, which is not a space.
        if( CalcStrings.outputBuffer[end]==quoteString.charAt(0) ) {
            lastCharIndex=end;
            end--;
            while( (CalcStrings.outputBuffer[end]==spaceChar)){
                end--;
                }
            lastCharIndex=end;
            return true;
        }

        else return false;
    }

    /** Chooses the ink color used when the given character is rendered into the editor. */
    public final void setTokenColor(Graphics g, int posn) {
        // The first scan walks back from posn itself to the nearest double quote, sentinel,
        // separator or ':'; a double quote gives red.
        scanIndex=posn;
        while( (CalcStrings.outputBuffer[scanIndex]!= quoteChar) && (CalcStrings.outputBuffer[scanIndex]!= '\r') && (CalcStrings.outputBuffer[scanIndex]!= '\t') && (CalcStrings.outputBuffer[scanIndex]!= separatorChar) && (CalcStrings.outputBuffer[scanIndex]!= ':') ){
            scanIndex--;}
        if (CalcStrings.outputBuffer[scanIndex]== quoteChar) {
            g.setColor(0xff0000);
            return;
            }
        // After ':' and any spaces, an '=' gives blue. Example: in "a:= b;c", ':' through 'b' are
        // blue, while 'a' is not and 'c' is not, because the scan behind 'c' stops at ';'.
        if (CalcStrings.outputBuffer[scanIndex]== ':') {
            scanIndex++;
            while(CalcStrings.outputBuffer[scanIndex]== spaceChar){
                scanIndex++;
            }
            if(CalcStrings.outputBuffer[scanIndex]== '=') {
                g.setColor(0x0000ff);
                return;
            }
        }
        // The last two scans look for an apostrophe behind and then ahead of posn on the same
        // line, so, where the rules above did not apply, every character of a line containing an
        // apostrophe is red; anything else is black.
        scanIndex=posn;
        while( (CalcStrings.outputBuffer[scanIndex]!=quoteString.charAt( 0 )) && (CalcStrings.outputBuffer[scanIndex]!='\r') && (CalcStrings.outputBuffer[scanIndex]!='\t') ){
            scanIndex--;}
        if (  (CalcStrings.outputBuffer[scanIndex]==quoteString.charAt( 0 )) ){
            g.setColor(255, 0, 0);
            return;
            }
        scanIndex=posn;
        while( (CalcStrings.outputBuffer[scanIndex]!=quoteString.charAt( 0 )) && (CalcStrings.outputBuffer[scanIndex]!='\r') && (CalcStrings.outputBuffer[scanIndex]!='\f' )){
            scanIndex++;}
        if (  (CalcStrings.outputBuffer[scanIndex]==quoteString.charAt( 0 )) ){
            g.setColor(0xff0000);
            return;
            }
        g.setColor(0x000000);
        }

    /** Draws the footer with the menu and back buttons. */
    private void drawFooter(Graphics g) {

          // erases old counter and menu
          g.setColor(0xffffff);
          // Only the bottom row, one font height tall, is cleared; the Menu image goes at the left
          // and BackToScreen at the right, both aligned to the bottom edge.
          g.fillRect(0, getHeight()-MathProCanvas.editorFont.getHeight(), getWidth(), MathProCanvas.editorFont.getHeight());
          // Any exception thrown while drawing the images is discarded, leaving just the white
          // strip.
          try {
              g.drawImage(TextInputMIDlet.Menu, 0, getHeight()-TextInputMIDlet.Menu.getHeight(), g.TOP | g.LEFT);
              g.drawImage(TextInputMIDlet.BackToScreen, (getWidth()-TextInputMIDlet.BackToScreen.getWidth()), getHeight()-TextInputMIDlet.BackToScreen.getHeight() , g.TOP | g.LEFT);
              }
         catch (Exception e) {
              }
        }

    public final void run() {
        // run on separate thread
        while (!isQuitting && !stopRequested) {
            // Each pass only requests a repaint; drawGraph clears stopRequested before starting
            // this thread, and a tap in the cancel area while the menu is open sets it.
            repaint();
        }
        // The thread clears its own reference as it exits.
        worker = null;
   }

    public final void paint(Graphics g) {
        // Every paint hands over to openInput, which empties the text and constructs a
        // MathProCanvas, so each repaint of this canvas, including those from run's loop, ends up
        // there.
        openInput();
    }

    private static void setMenuFont(Graphics g) {
         g.setFont(MathProCanvas.editorFont);
    }

    /** Cuts the text with "..." where it would exceed maxWidth. */
    private String truncateText(String s) {
        drawX=0;
        fitsWidth=true;
        int posn=0;
        // Widths are summed until the total first exceeds maxWidth, leaving posn on the character
        // that overflowed. Example: maxWidth 50 and 10-pixel characters in "Language": the sixth
        // character reaches 60, posn is 5, and the result is "Lang...".
        while(posn<s.length() & fitsWidth){
            drawX+=MathProCanvas.editorFont.charWidth(s.charAt(posn));
            if(drawX>maxWidth){
                fitsWidth=false;
                continue;
            }
            posn++;
        }
        if(posn==s.length()){
            truncated=s;
        }
        else {
            // The kept prefix also drops the character before the overflow, making room for the
            // dots; the result is stored in the shared truncated field as well as returned.
            truncated=new StringBuffer().append(s.substring(0,posn-1)).append("...").toString();
            }
        return truncated;
    }

    /** Returns the number of characters in the editor text. */
    public static  int countChars() {
        int pos=0;
        // The count equals the index of '\f', so the leading '\t' and every '\r' are included:
        // "\tab\rc\f" gives 5.
        while(CalcStrings.outputBuffer[pos]!='\f'){
            pos++;
            }
        return pos;
        }

    /** Replaces the rest of the caret's line with the pending text. */
    public final void insertLine(Graphics g, int caret) {
        // count tracks the text length as pending characters are added, against the 3996 limit
        // below.
        int count=countChars();
        int end;
        // end stops on the caret line's terminator, '\r' or '\f', which is kept in c and written
        // again after the inserted text.
        for(end=caret; CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\f'; end++);
        char c=CalcStrings.outputBuffer[end];
        end--;
        int insPos=end;
        int srcEnd=0;
        copyIndex=0;
        // Everything through the last character of the caret's line is copied, so the pending text
        // is added at the end of that line whatever column the caret was in.
        for(;srcEnd<=insPos;srcEnd++){
           CalcStrings.tokenBuffer[copyIndex]=CalcStrings.outputBuffer[srcEnd];
            copyIndex++;
            }
        srcEnd=0;
        // Pending text ends at its first '\n'. Once the length reaches 3996 the method returns and
        // outputBuffer stays unchanged, since only tokenBuffer has been written; e.g. with count
        // 3995 and three pending characters, one is copied and then it returns.
        while(pendingBuffer[srcEnd]!='\n'){
            if(count>=3996){
                return;
               }
            count++;
           CalcStrings.tokenBuffer[copyIndex]=pendingBuffer[srcEnd];
            srcEnd++;
            copyIndex++;
            }
        CalcStrings.tokenBuffer[copyIndex]=c;
        // The caret goes onto the terminator just written, which as a caretIndex is column 0 of
        // the next line.
        CalcStrings.caretIndex=copyIndex;
        copyIndex++;

        for(end=caret; CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\f'; end++);
        // After a '\r' the copy resumes past it, since it was already written as c. At the end of
        // the text the '\f' was written as c, nothing more is copied, and the caret goes to index
        // 0 and textLeft, column 0 of the first line.
        if(CalcStrings.outputBuffer[end]=='\r'){
            srcEnd=insPos+2;
            }
        else  {
            srcEnd=insPos+1;
            CalcStrings.caretIndex=0;
            CalcStrings.caretX=CalcStrings.textLeft;
            }
        for(;CalcStrings.outputBuffer[srcEnd]!='\f';srcEnd++){
           CalcStrings.tokenBuffer[copyIndex]=CalcStrings.outputBuffer[srcEnd];
            copyIndex++;
            }
       CalcStrings.tokenBuffer[copyIndex]='\f';
        int destEnd;
        // Copy-back stops at the first '\f', so at the end of the text the second '\f' is not
        // copied.
        for(destEnd=0; CalcStrings.tokenBuffer[destEnd]!='\f'; destEnd++){
            CalcStrings.outputBuffer[destEnd]=CalcStrings.tokenBuffer[destEnd];
        }
        CalcStrings.outputBuffer[destEnd]='\f';
          // Only the character counter is redrawn; the text rows are not.
          drawCounter(g);
        }

    /** Draws the character counter at the top right. */
    private void drawCounter(Graphics g2){
        setMenuFont(g2);
        g2.setColor(0xf0f000);
        // The yellow box is five 'W' widths wide, one pixel in from the right edge; e.g. width 240
        // and a 10-pixel 'W' give a 50-pixel box at x 189, with the text at x 190.
        g2.fillRect(this.getWidth()-5*MathProCanvas.editorFont.charWidth('W')-1, 3, 5*MathProCanvas.editorFont.charWidth('W'), MathProCanvas.editorFont.getHeight()-1);
        g2.setColor(0x0000ff);
        // The limit shown is 3998, two more than the 3996 at which insertLine stops.
        g2.drawString(new StringBuffer().append(Integer.toString(countChars())).append("/").append(Integer.toString(3998)).toString(), this.getWidth()-5*MathProCanvas.editorFont.charWidth('W'), 4, Graphics.TOP | Graphics.LEFT);
        g2.setFont(MathProCanvas.editorFont);
    }

    /** Clears the text area between the top margin and the footer. */
    private void clearRegion(Graphics g) {
        g.setGrayScale(255);
       // The filled height stops above the footer row, so drawFooter's images are not erased.
       g.fillRect(0, CalcStrings.textTop, getWidth(), getHeight()-MathProCanvas.editorFont.getHeight()-CalcStrings.textTop);
    }

     public final void refresh() {
        repaint();
     }

    public final synchronized void keyReleased(int keyCode) {
        // The reference is kept after cancelling, so each later release cancels the same timer
        // again, which Timer allows.
        if(timer!=null)
        timer.cancel();
        repaint();
    }

    /** Removes the text after posn up to the next line end or separator. */
    public final void deleteRange(int posn){
        selectionOffset=posn;
        copyIndex=0;
        scanIndex=selectionOffset;
        scanIndex=0;
        // Indexes 0..posn are copied unchanged, stopping early at '\f' when posn lies past the end
        // of the text.
        while(CalcStrings.outputBuffer[scanIndex]!='\f' && scanIndex<=selectionOffset){
            CalcStrings.tokenBuffer[copyIndex]=CalcStrings.outputBuffer[scanIndex];
            copyIndex++;
            scanIndex++;
            }

        // Characters are then skipped up to the next '\r', ';' or '\f', and that stopper and
        // everything after it are kept. Example: "\tab;cd\f" with posn 1 becomes "\ta;cd\f".
        while(CalcStrings.outputBuffer[scanIndex]!='\f' && CalcStrings.outputBuffer[scanIndex]!='\r'  && CalcStrings.outputBuffer[scanIndex]!=separatorChar){
            scanIndex++;
            }
        while(CalcStrings.outputBuffer[scanIndex]!='\f'){
            CalcStrings.tokenBuffer[copyIndex]=CalcStrings.outputBuffer[scanIndex];
            copyIndex++;
            scanIndex++;
            }
        CalcStrings.tokenBuffer[copyIndex]='\f';
        copyIndex=0;
        scanIndex=0;
        while(CalcStrings.tokenBuffer[copyIndex]!='\f'){
            CalcStrings.outputBuffer[scanIndex]=CalcStrings.tokenBuffer[copyIndex];
            scanIndex++;
            copyIndex++;
            }
        CalcStrings.outputBuffer[scanIndex]='\f';
        }

    /** Returns the number of characters between the start of the line and pos. */
    public  static   int countTrailingChars(int pos) {
        int ch=0;
        int len=0;
        // The first loop only leaves ch at pos + 1, which is then stepped back to pos.
        while(ch<=pos){
            ch++;
        }
        ch--;
        // len counts characters from pos back to the line's sentinel, which is the caret's column
        // when pos is a caretIndex. Example: "\tab\rcd\f" with pos 5 gives 2; a pos on a sentinel
        // gives 0.
        while(CalcStrings.outputBuffer[ch]!='\r' && CalcStrings.outputBuffer[ch]!='\t'){
            ch--;
            len++;
         }
        return len;
   }

    /** Returns the number of line breaks up to and including posn. */
    public  static   int countLines(int posn) {
        int lineNum=0;
        int ch=0;
        // Counts '\r' characters at indexes 0..posn, giving the zero-based line of posn; in
        // "\tab\rcd\f", posn 5 gives 1, and so does posn 3, the '\r' itself.
        while(ch<=posn){
            if(CalcStrings.outputBuffer[ch]=='\r'){
                lineNum++;
            }
            ch++;
        }
        return lineNum;
    }

    /** Returns the character offset where the requested line begins. */
    public  static   int lineIndexOf(int line) {
        int posn=0;
        int lineNum=0;
        while(lineNum<line){
            if(CalcStrings.outputBuffer[posn]=='\r'){
                lineNum++;
            }
            posn++;
        }
        posn--;
        if(posn<0){posn=0;}
        return posn;
   }

    /** Checks whether a quote follows posn on its line; if so, stores the last non-space index before it. */
    public  static   boolean isAtEquals(int posn) {

        int end=posn;

        // The scan starts at posn itself rather than at the line start, so an apostrophe before
        // posn is not found.
        while( (CalcStrings.outputBuffer[end]!=quoteString.charAt( 0 )) && (CalcStrings.outputBuffer[end]!='\r') && (CalcStrings.outputBuffer[end]!='\f')   ){
            end++;}
       // On a hit, lastCharIndex becomes the last non-space index before the apostrophe, as in
       // hasAssignment.
       if (  (CalcStrings.outputBuffer[end]==quoteString.charAt( 0 )) ) {
            lastCharIndex=end;
            end--;
            while( (CalcStrings.outputBuffer[end]==spaceChar)){
                end--;}
            lastCharIndex=end;
            return true;
        }
       else return false;
    }

    public final void clampLength(int posn) {
        int end=posn;
        // Uses the lastCharIndex left by isAtEquals or hasAssignment. If no line break lies
        // between posn and lastCharIndex, splitLine cuts the rest of the line after lastCharIndex,
        // as in the first half of trimLine; otherwise nothing changes.
        while(end <=lastCharIndex && CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\f' ){
            end++; }
           end--;
        if(end==lastCharIndex) {
            splitLine(lastCharIndex);
        }
    }

    /** Copies lineText, terminated by a newline, into the pending buffer. */
    public static void loadText() {
        // pendingText gets a '\n' appended and is copied whole, and a second '\n' goes one slot
        // after it; with the 500-character pendingBuffer, lineText can hold at most 498
        // characters, e.g. 498 gives pendingLength 499 and a last write at index 499.
        pendingText=new StringBuffer().append(lineText).append('\n').toString();
        pendingLength=pendingText.length();
        pendingText.getChars(0, pendingLength,pendingBuffer, 0);
        pendingBuffer[pendingLength ]='\n';
        hasPending=true;
  }

    /** Copies pendingText into the pending buffer. */
    private static void reloadText() {
        // No newline is appended here, so the '\n' written at pendingLength is the terminator
        // insertLine stops at; pendingText must be under 500 characters.
        pendingLength=pendingText.length();
        pendingText.getChars(0, pendingLength,pendingBuffer, 0);
        pendingBuffer[pendingLength ]='\n';
        hasPending=true;
  }

    /** Moves the cursor to cursorLine/cursorColumn and scrolls it into view. */
    public final void updateCursor() {
        int end;

        // lineIndexOf already returns the line's sentinel, so this backward loop stops at once and
        // end++ lands on the line's first character.
        for(end=lineIndexOf(cursorLine); CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\t'; end--);
        end++;
        int len=0;
        // len is the line's character count, the largest column that still lies on this line.
        while(CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\f'){
            end++;
            len++;
        }

        if(cursorColumn >len) {
            cursorColumn =len;
        }
        // Example: in "\tab\rcd\f" with cursorLine 1 and cursorColumn 5, the column is clamped to
        // 2 and caretIndex becomes 3 + 2 = 5, just after 'd'; column 0 gives the '\r' itself.
        CalcStrings.caretIndex =lineIndexOf(cursorLine)+cursorColumn ;
        // find start of current line
        for(end=CalcStrings.caretIndex; CalcStrings.outputBuffer[end]!='\r' && CalcStrings.outputBuffer[end]!='\t'; end--);
        end++;
        // The origin is reset to textLeft before fitting, so the line scrolls only as far as
        // needed to show the caret, in the same half-screen steps as drawLine.
        CalcStrings.lineOriginX=CalcStrings.textLeft;
        boolean   doRepaint=true;
        while(doRepaint){
            int posn=end;
            drawX=CalcStrings.lineOriginX;
            boolean fits=true;
            while(posn<=CalcStrings.caretIndex && fits){
                drawX+=MathProCanvas.editorFont.charWidth(CalcStrings.outputBuffer[posn]);
                if(drawX>getWidth()){
                    CalcStrings.lineOriginX-=scrollStep;
                    fits=false;
                    continue;
                }
                posn++;
            }
            if(fits){
                doRepaint=false;
            }
        }
        CalcStrings.caretX=drawX;
        // An error sets state and selection to 1 only when the previous selection was not already
        // 1; no error sets selection 2 and state 0.
        if (!skipRedraw) {
            if(isError)  {
                if(previousState!=1){
                    menuSelection=1;
                    menuState=1;
                    previousState=menuSelection;
                }
            }
            else {
                menuSelection=2;
                menuState=0;
                previousState=menuSelection;
            }
        }
        else {
            skipRedraw=false;
        }
    }

    public final void drawTabButton(Graphics g, int selection, int color) {

       faceIndex=0;
        styleIndex=1;
        sizeIndex=0;
       // The label is drawn in face 0, style 1 and size 0 of the CalcStrings tables; editorFont,
       // which lays out the text, stays as it is.
       Font font=Font.getFont(CalcStrings.fontFaces[faceIndex], CalcStrings.fontStyles[styleIndex], CalcStrings.fontSizes[sizeIndex]);

        g.setFont(font);
        g.setColor(0xf0f000);
        // The label starts right after the width of this locale's stateLabels entry and sits on a
        // yellow box as wide as itself; selection picks the message from errorMessages.
        g.fillRect(font.stringWidth(CalcStrings.stateLabels[localeIndex]), 3, font.stringWidth(CalcStrings.errorMessages[localeIndex][selection]), font.getHeight());
        g.setColor(colorValues[color]);
        g.drawString(CalcStrings.errorMessages[localeIndex][selection], font.stringWidth(CalcStrings.stateLabels[localeIndex]), 4, Graphics.TOP | Graphics.LEFT);
        // g is left with editorFont, the font the text rows are measured with.
        g.setFont(MathProCanvas.editorFont);

     }

    /** Redraws the whole text area so that the cursor's line stays at its screen position. */
    private void scrollView(Graphics g){
        // Expects charIndex at the caret's index, drawY at the caret's row and lineOriginX already
        // set, as drawLine prepares them.
        clearRegion(g);
        // walk back to the line shown at the top of the screen
        while(drawY>=CalcStrings.textTop && CalcStrings.outputBuffer[charIndex] !='\t'){
            // Each pass jumps to the sentinel of the line being passed and moves up one row; the
            // extra step back puts the next pass on the previous line, and an empty line is found
            // at its own '\r'.
            while(CalcStrings.outputBuffer[charIndex] !='\r' && CalcStrings.outputBuffer[charIndex] !='\t'){
                charIndex--;}
            drawY-=MathProCanvas.editorFont.getHeight();
            if (CalcStrings.outputBuffer[charIndex]== '\t') {
                continue;
                }
            charIndex--;
            }
        // If the walk ran out of rows, charIndex sits one before a '\r', so two steps reach the
        // first character after it; at the '\t' one step does. Example: a caret on the top row
        // puts its own line at the top, and one row lower puts the previous line there.
        if (CalcStrings.outputBuffer[charIndex]== '\t') {
                charIndex++;
            }
        else {
             charIndex++;
             charIndex++;
             }
        drawY=CalcStrings.textTop;
        // Lines are drawn from textTop down to textBottom or the end of the text, each starting at
        // the shared lineOriginX, so all visible lines scroll horizontally together.
        while (drawY<=CalcStrings.textBottom && CalcStrings.outputBuffer[charIndex]!='\f')  {
            drawX=CalcStrings.lineOriginX;
            while(CalcStrings.outputBuffer[charIndex]!='\r' && CalcStrings.outputBuffer[charIndex]!='\f'){
                setTokenColor(g, charIndex);
                g.drawChar(CalcStrings.outputBuffer[charIndex],drawX,drawY, Graphics.TOP | Graphics.LEFT);
                drawX +=MathProCanvas.editorFont.charWidth(CalcStrings.outputBuffer[charIndex]);
                charIndex++;
                }
            if (CalcStrings.outputBuffer[charIndex]=='\f') {
                continue;
            }
            charIndex++;
            drawY+=MathProCanvas.editorFont.getHeight();
        }
    }

    public final void show() {
        display.setCurrent(this);
        repaint();
    }

    /** Evaluates the graph's x range, ordered from low to high, and starts plotting. */
    private void plotGraph(Graphics g, ValueNode nodeValue) {

        // Both bounds are evaluated against the shared variables table; any EvalException they
        // throw reaches evaluateExpression's inner handler.
        minValue=nodeValue.lower.evaluate(variables);

        maxValue=nodeValue.upper.evaluate(variables);

        // Bounds given in reverse are swapped: lower 5 and upper -2 give minValue -2 and maxValue
        // 5.
        if (minValue>maxValue) {
            double temp=minValue;
            minValue=maxValue;
            maxValue=temp;
        }

        drawGraph(g);
   }

    private void drawGraph(Graphics g) {
        int len=0;
        // The scan looks for a literal letter 'f' from the start of the text, and the copy below
        // runs from it to ';' or the end, ending tempBuffer with '\n'.
        for(scanIndex=0;  CalcStrings.outputBuffer[scanIndex]  !='f'; scanIndex++) ;    // position of function name

        while (CalcStrings.outputBuffer[scanIndex] != '\f' && CalcStrings.outputBuffer[scanIndex] !=';'){
            CalcStrings.tempBuffer[len]=CalcStrings.outputBuffer[scanIndex];
            len++;
            scanIndex++;
        }

        CalcStrings.tempBuffer[len]='\n';
        plotIndex=0;
        g.setFont(CalcStrings.plainFont);
        // valueX is measured with editorFont whatever font g holds.
        valueX=this.getWidth()-MathProCanvas.editorFont.stringWidth("0.00")-2;

        g.setFont(MathProCanvas.editorFont);
        // stopRequested is cleared before the thread starts so that run's loop does not end at
        // once; each call starts a new thread.
        stopRequested = false;

        worker = new Thread(this);
        worker.start();
    }

    public final synchronized void pointerPressed(int x, int y) {
        // The tap coordinates are stored in CalcStrings.mode and errorCode before anything else,
        // even when the tap is then ignored.
        CalcStrings.mode=x;
        CalcStrings.errorCode=y;
        if(isMenuOpen) {
            // while the menu is open only the cancel area responds
            if (CalcStrings.mode >= (getWidth() - TextInputMIDlet.cancel.getWidth())) {
                // Setting this ends run's repaint loop.
                stopRequested=true;
            }
            return;
        }
        repaint();
    }

    private void openInput() {
        // reset the text and hand over to MathProCanvas
       CalcStrings.outputBuffer[0]='\t';
       CalcStrings.outputBuffer[1]='\f';
       CalcStrings.caretIndex=0;
        // inProgramEditor is set before MathProCanvas is constructed with this canvas and the
        // MIDlet.
        inProgramEditor=true;
        new MathProCanvas(this,midlet);
    }

    /** Parses and evaluates sourceText; plots graph-valued results, otherwise stores the result text. */
     public final void evaluateExpression(Graphics g){
        try {
            // Parsing starts at the first '\t' in sourceText; a string without one makes charAt
            // throw StringIndexOutOfBoundsException, which is not an EvalException.
            int index=0;
            while(sourceText.charAt(index) != '\t') index ++;

              ExpressionParser exp = new ExpressionParser(this, sourceText, index, 0);
                // EvalExceptions from parsing go to the outer handler and those from evaluation or
                // plotting to the inner one; both store the message the same way.
                Expression root = exp.parse(midlet);

                try {
                    result = root.evaluate(variables);
                    // A ValueNode is plotted instead of printed, and isErrorShown is cleared so
                    // that later errors reach pendingBuffer again.
                    if(root instanceof ValueNode) {
                        isErrorShown=false;
                        plotGraph(g, (ValueNode) root);
                        return;
                    }
                    else if(Double.isNaN(result)){
                       return;
                    }
                    else {
                        // The parser's own value decides the output. A number gives
                        // Double.toString of result (2.5 gives "2.5"). NaN sets result to NaN and
                        // gives an apostrophe plus the localized message, and that apostrophe is
                        // the character setTokenColor colors lines by. Both end with '\n' in the
                        // 500-character resultBuffer.
                        parsedValue = exp.value;
                        if(!Double.isNaN(parsedValue)){
                            resultText = Double.toString(result);
                            resultLength = resultText.length();
                            resultText.getChars(0, resultLength, resultBuffer, 0);
                            resultBuffer[resultLength] = '\n';
                          }
                        else {
                           result = parsedValue;
                           resultText = new StringBuffer().append("'").append(CalcStrings.notANumberMessages[localeIndex]).toString();
                           resultLength = resultText.length();
                           resultText.getChars(0, resultLength, resultBuffer, 0);
                           resultBuffer[resultLength] = '\n';
                        }
                      }
                }

          catch (EvalException e) {
              // While an error is already shown, only pendingText changes; otherwise reloadText
              // also copies the message into pendingBuffer.
              if(isErrorShown) {
                  pendingText = e.getMessage();
              }
              else {
                  pendingText = e.getMessage();
                  reloadText() ;
              }
           }

            }
            catch (EvalException e) {
                  if(isErrorShown) {
                      pendingText = e.getMessage();
                  }
                  else {
                      pendingText = e.getMessage();
                      reloadText() ;
                  }
               }
             }

    public final synchronized void keyPressed(int keyCode) {
    }
}
