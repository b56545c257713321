package app.tournament;

/**
 * Chooses which items of a list are shown.
 */
public abstract class Filter {
    public int type;

    public abstract void filter(String query);
}
