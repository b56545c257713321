package app.tournament;

/**
 * Ties a filter screen widget to its setting: the setting's id and kind.
 */
public final class FilterBinding {
    public final String key;
    public final int kind;
    final Event widget;

    FilterBinding(String key, int kind, Event widget) {
        this.key = key;
        this.kind = kind;
        this.widget = widget;
    }
}
