package app.tournament;

/**
 * One value a table setting can take.
 */
public final class OptionValue {
    public Object value;
}
