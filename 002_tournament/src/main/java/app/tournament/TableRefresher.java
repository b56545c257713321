package app.tournament;

/**
 * Brings what lists tables up to date: the games list and the registered tables grids. It hears
 * the room service for the games list open now.
 */
public final class TableRefresher implements RoomListener {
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

    public void onRoomInfo(int id, String name, Long startedAt, String owner, NamedValue[] props, Boolean secured, Integer playerCount) {
        if (current() != null) {
            current().onRoomInfo(id, name, startedAt, owner, props, secured, playerCount);
        }
    }

    public void onRoomState(int id, Boolean secured, String owner) {
        if (current() != null) {
            current().onRoomState(id, secured, owner);
        }
    }

    public void onRoomClosed() {
        if (current() != null) {
            current().onRoomClosed();
        }
    }
}
