/*
 * Holds the client's fixed look settings: a record store name, a MIDP font size, colours, and
 * padding, margin and spacing amounts for cells, columns and the info area. Every member is a
 * static final initialised from a constant, so each value is a compile-time constant.
 */
package app.tournament;

/**
 * The look of the client: colours, font size and spacing.
 */
public final class Resources {
    /** The record store of the game module's settings. */
    public static final String PREFS = "prefs";
    /**
     * SIZE_MEDIUM is a size selector passed to Font.getFont, not a pixel height.
     */
    public static final int FONT_SIZE = javax.microedition.lcdui.Font.SIZE_MEDIUM;

    /**
     * Colours are 24-bit RGB packed as 0xRRGGBB, the form Graphics.setColor(int) takes, with no
     * alpha byte.
     */
    public static final int BACKGROUND = 0x103020;
    public static final int TITLE_BACKGROUND = 0x205040;
    public static final int TEXT_COLOR = 0xffffff;
    public static final int DISABLED_TEXT_COLOR = 0x809088;
    public static final int ACCENT_COLOR = 0xffcc00;
    public static final int FOCUS_COLOR = 0x2f6f9f;
    public static final int SELECTED_COLOR = 0x285070;
    public static final int BORDER_COLOR = 0x80a090;
    public static final int FIELD_BACKGROUND = 0xffffff;
    public static final int FIELD_TEXT_COLOR = 0x000000;
    public static final int HEADER_BACKGROUND = 0x304860;
    public static final int HEADER_COLOR = 0xffe080;
    public static final int INFO_BACKGROUND = 0x183828;
    public static final int WINNER_COLOR = 0xffd700;

    /**
     * Each side has its own amount; with these values a cell's or column's contents gain 4 in
     * width (2 + 2) and 2 in height (1 + 1).
     */
    public static final int CELL_PADDING_TOP = 1;
    public static final int CELL_PADDING_RIGHT = 2;
    public static final int CELL_PADDING_BOTTOM = 1;
    public static final int CELL_PADDING_LEFT = 2;
    public static final int COLUMN_PADDING_TOP = 1;
    public static final int COLUMN_PADDING_RIGHT = 2;
    public static final int COLUMN_PADDING_BOTTOM = 1;
    public static final int COLUMN_PADDING_LEFT = 2;
    /**
     * The info margins add 8 across (4 + 4) and 4 down (2 + 2).
     */
    public static final int INFO_MARGIN_TOP = 2;
    public static final int INFO_MARGIN_RIGHT = 4;
    public static final int INFO_MARGIN_BOTTOM = 2;
    public static final int INFO_MARGIN_LEFT = 4;
    public static final int INFO_SPACING_X = 4;
    public static final int INFO_SPACING_Y = 2;
}
