package app.tournament;

/**
 * Brings what lists tables up to date: the games list and the registered tables grids.
 */
public final class TableRefresher {
    public static TableScreen current() {
        return TableScreen.current;
    }

    public static void refresh() {
        refresh(current(), false);
    }

    /** Reloads the games list while it shows (or, with force, whenever it is open). */
    public static void refresh(TableScreen screen, boolean force) {
        if (screen != null && (force || ScreenRegistry.isShowing(screen))) {
            screen.reload();
        }
        ErrorReporter.relayoutGrids();
    }
}
