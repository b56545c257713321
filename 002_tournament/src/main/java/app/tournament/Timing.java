package app.tournament;

/**
 * Client-wide settings and constant values.
 */
public final class Timing {
    /** Milliseconds a request waits for its reply before it fails as timed out. */
    public static int timeout = 30000;

    /** The look of the payment, transfer and invite screens. */
    public static final int headerBackground = Resources.HEADER_BACKGROUND;
    public static final int headerStyle = Resources.HEADER_BACKGROUND;
    public static final int rowStyle = 2;
    public static final int errorBackground = 0x602020;
    public static final int errorTextColor = 0xffd0d0;
    public static final int INFO_TEXT_COLOR = Resources.HEADER_COLOR;
    public static final int SCROLL_STEP = 16;

    /** The ids of the pay systems that have their own icons (cells 1 to 8 of the pay-system icons). */
    public static final String firstPaySystemId = "webmoney";
    public static final String secondPaySystemId = "card";
    public static final String thirdPaySystemId = "qiwi";
    public static final String fourthPaySystemId = "qiwi_wallet";
    public static final String fifthPaySystemId = "moneymail";
    public static final String sixthPaySystemId = "rbkmoney";
    public static final String seventhPaySystemId = "liqpay";
    public static final String eighthPaySystemId = "w1";
    public static final String ninthPaySystemId = "ukash";

    /** The space between a row's border and its content. */
    public static int borderStyle() {
        return Constants.PADDING;
    }

    /** Whether the screen takes taps. */
    public static boolean isTouch() {
        return Renderer.hasPointerEvents();
    }

    /** No value yet. */
    public static final int UNDEFINED = -1;
    /** Ends the names of this game's record stores. */
    public static final String storageSuffix = "_" + GameType.BACKGAMMON;

    /** No seat player or party. */
    public static final long DEFAULT_ID = -1;
    /** The event that makes the front window click. */
    public static final int clickEvent = 10;
}
