package app.tournament;

/**
 * Colours of tab titles.
 */
public final class Palette {
    public static final int TAB_TEXT = 0xffe080;
}
