package app.tournament;

/**
 * The fonts of boot.irf by index.
 */
public final class FontIds {
    public static final int DEFAULT = 0;
    public static final int SMALL = 1;
    public static final int LARGE = 2;
    public static final int hint = 1;
}
