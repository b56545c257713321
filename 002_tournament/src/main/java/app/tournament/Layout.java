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
}
