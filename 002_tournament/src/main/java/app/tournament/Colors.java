package app.tournament;

/**
 * The default colour of a choice's text.
 */
public final class Colors {
    public static final int DEFAULT = 0xffffff;
}
