package app.tournament;

/**
 * Client-wide settings and constant values.
 */
public final class Constants {
    /** The screen size asked of the display; 0 takes the device's. */
    public static final int displayWidth = 0;
    public static final int displayHeight = 0;
    /** Bit 0: full screen. */
    public static final int displayFlags = 1;
    public static final int popupMarginX = 8;
    public static final int popupMarginTop = 24;
    public static final int popupMarginBottom = 24;
    public static final int PADDING = 2;
    public static final int ROW_GAP = 2;
    public static final int TITLE_INSET = 2;
    public static final int NO_ROW = -1;
    public static final int UNSET = -1;

    public static final boolean logLineNumbers = false;
    public static final boolean logThreadNames = false;
    public static final boolean logLevels = true;
    public static final boolean logTimestamps = true;
    public static final int maxLogLines = 300;

    /** Whether the VIP programme is offered: the level-up congratulation and the menu entry. */
    public static final boolean VIP_ENABLED = true;
    public static final String CASH_DESK_URL = "";
    /** The application id the update check asks about. */
    public static final String UPDATE_SOURCE = "tournament";

    /** A lite build runs in an Android wrapper and leaves some entries out. */
    public static boolean isLite() {
        return false;
    }

    public static boolean isAndroid() {
        return false;
    }

    /** Where the application is downloaded from. */
    public static String getMidletUrl() {
        return Platform.getAppProperty("MIDlet-Jar-URL");
    }
}
