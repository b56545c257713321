package app.tournament;

/**
 * A table setting offered when a table is created, with its extra parts.
 */
public final class OptionGroup {
    public OptionItem item;
    public OptionExtra[] extras;
}
