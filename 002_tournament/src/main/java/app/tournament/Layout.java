package app.tournament;

/**
 * The soft keys of the next window, and the places on the board.
 */
public final class Layout {
    /** The soft keys a window gets unless it sets its own. */
    static int softKeys = -14;

    /** Sets the soft keys of the windows made next. */
    public static void setSoftKey(int id) {
        softKeys = id;
    }

    /** The left and right soft key labels of a soft-key layout, or null for none. */
    static String[] softKeyLabels(int id) {
        switch (id) {
            case -11:
                return new String[]{"_select", "_back"};
            case -12:
                return new String[]{"_yes", "_no"};
            case -10:
                return new String[]{"_update", "_later"};
            case -14:
            case -23:
                return new String[]{"", "_back"};
            default:
                return null;
        }
    }

    /**
     * The table's places, in pixels, worked out for the screen by init: the title, the two seat
     * panels (a seat's name, clock and pips, and its borne-off checkers from panelX on), the board
     * of 13 columns (6 points, the bar, 6 points) with the dice bar across its middle, and the strip
     * of controls at the bottom. The board art and the checkers are stretched to fit (BaseCanvas).
     */
    public static final int MARGIN = 2;
    public static int width;
    public static int height;
    public static int titleY;
    public static int topPanelY;
    public static int bottomPanelY;
    public static int panelHeight;
    public static int panelX;
    public static int panelWidth;
    public static int frameX;
    public static int frameThickness;
    public static int infoX;
    public static int markerSize;
    public static int textMargin;
    public static int upperLabelY;
    public static int lowerLabelY;
    public static int bubbleOffsetTop;
    public static int bubbleOffsetBottom;
    public static int upperProgressY;
    public static int lowerProgressY;
    public static int progressWidth;
    public static int progressHeight;
    public static int boardX;
    public static int boardTop;
    public static int boardBottom;
    public static int boardHeight;
    public static int topMargin;
    public static int pointWidth;
    public static int leftFieldX;
    public static int rightFieldX;
    public static int middleBarX;
    public static int diceBarY;
    public static int diceBarHeight;
    public static int diceMargin;
    public static int upperHighlightY;
    public static int lowerHighlightY;
    public static int highlightShiftX;
    public static int borneOffX;
    public static int borneOffUpperY;
    public static int borneOffLowerY;
    public static int borneOffStep;
    public static int cubeX;
    public static int cubeY0;
    public static int cubeY1;
    public static int controlsY;
    public static int controlsHeight;

    /** Works the places out for a screen; false when they already are for this one. */
    public static boolean init(int screenWidth, int screenHeight, int fontHeight) {
        if (screenWidth == width && screenHeight == height) {
            return false;
        }
        width = AppConstants.screenWidth = screenWidth;
        height = AppConstants.screenHeight = screenHeight;
        pointWidth = (screenWidth - 2 * MARGIN) / 13;
        int checker = pointWidth;
        boardX = (screenWidth - 13 * pointWidth) / 2;
        leftFieldX = boardX + 5 * pointWidth;
        middleBarX = boardX + 6 * pointWidth;
        rightFieldX = boardX + 12 * pointWidth;
        titleY = 1;
        topPanelY = fontHeight + 2;
        panelHeight = Math.max(fontHeight + 2, checker + 2);
        controlsHeight = fontHeight + 6;
        controlsY = screenHeight - controlsHeight;
        bottomPanelY = controlsY - panelHeight;
        boardTop = topPanelY + panelHeight + 1;
        boardHeight = bottomPanelY - 1 - boardTop;
        boardBottom = boardTop + boardHeight - checker;
        diceBarHeight = checker;
        topMargin = diceBarHeight;
        diceBarY = boardTop + (boardHeight - diceBarHeight) / 2;
        diceMargin = MARGIN;
        upperHighlightY = diceBarY - checker;
        lowerHighlightY = diceBarY + diceBarHeight;
        highlightShiftX = 0;
        frameX = 0;
        frameThickness = 2;
        infoX = MARGIN;
        markerSize = Math.max(3, fontHeight / 3);
        textMargin = MARGIN;
        panelWidth = screenWidth / 2 - MARGIN;
        panelX = screenWidth / 2;
        upperLabelY = topPanelY + 1;
        lowerLabelY = bottomPanelY + 1;
        bubbleOffsetTop = 0;
        bubbleOffsetBottom = 0;
        progressHeight = 2;
        progressWidth = panelWidth - 2 * infoX;
        upperProgressY = topPanelY + panelHeight - progressHeight;
        lowerProgressY = bottomPanelY + panelHeight - progressHeight;
        borneOffX = panelX + 1;
        borneOffUpperY = topPanelY + (panelHeight - checker) / 2;
        borneOffLowerY = bottomPanelY + (panelHeight - checker) / 2;
        borneOffStep = Math.max(1, (panelWidth - checker - 3 * fontHeight) / 14);
        cubeX = middleBarX;
        cubeY0 = lowerHighlightY;
        cubeY1 = upperHighlightY;
        return true;
    }
}
