package app.tournament;

/**
 * Client-wide settings and constant values.
 */
public final class AppConstants {
    /** The stripes of list rows. */
    public static final int ROW_BACKGROUND_EVEN = 0x183828;
    public static final int ROW_BACKGROUND_ODD = 0x204434;

    /** The tournament list: the radio strip's gap in percent of the width, its status line. */
    public static final int HEADER_PERCENT = 5;
    public static final boolean SHOW_STATUS = true;
    public static final int STATUS_COLOR = 0xffe080;
    /** Milliseconds a hidden tournament list keeps following the server's events. */
    public static final int UNSUBSCRIBE_MS = 3000;
    public static final int LIST_BACKGROUND = 0x103020;
    public static final int TAB_BACKGROUND = 0x304860;
    public static final int TAB_INSET_LEFT = 2;
    public static final int TAB_INSET_TOP = 1;
    public static final int TAB_INSET_RIGHT = 2;
    public static final int TAB_INSET_BOTTOM = 1;
    public static final int NAME_TEXT_COLOR = 0xffffff;
    /** The settings store of the tournament filter's widgets. */
    public static final String filterContext = "tournamentfilter";

    /** The game table: the record store of its options, its screen size (Layout.init sets it) and seat marks. */
    public static final String rmsName = "table";
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    public static final int readyMarkColor = 0x00c000;
    public static final int leftMarkColor = 0xc00000;

    /** The title a restricted client shows on a table instead of its figures. */
    public static String restrictedTitleKey() {
        return "_restricted";
    }
}
