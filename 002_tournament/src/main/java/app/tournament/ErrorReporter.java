package app.tournament;

import java.util.Vector;

/**
 * The open tables and the game kinds: makes a table through the game module, finds it by hash,
 * knows the current one and its window id, and reports a table's errors.
 */
public final class ErrorReporter {
    /** The game kinds offered (set by the game module). */
    public static GameKind[] gameTypes = new GameKind[0];
    /** Table windows are numbered from here on by table id. */
    static final int WINDOW_BASE = 4096;
    private static final Vector games = new Vector();
    private static final Vector grids = new Vector();
    private static AbstractTable current;

    public static void init() {
        games.removeAllElements();
        current = null;
    }

    /** Makes the table of the game type in si; it replaces one open under the same hash. */
    public static AbstractTable createGame(SessionInfo si, SavedState state) {
        AbstractTable old = find(si.hash.longValue());
        if (old != null) {
            remove(old);
        }
        Object gtype = SessionParams.getValue(si.params, "gtype");
        current = ScreenRegistry.module.createGameOfType(gtype instanceof Integer ? ((Integer) gtype).intValue() : 0, si, state);
        games.addElement(current);
        return current;
    }

    public static AbstractTable getCurrentGame() {
        return current;
    }

    /** The window id of the current table. */
    public static int getWindowId() {
        return current == null ? -1 : current.tableId + WINDOW_BASE;
    }

    public static AbstractTable find(long hash) {
        for (int i = 0; i < games.size(); i++) {
            AbstractTable t = (AbstractTable) games.elementAt(i);
            if (t.tableInfo != null && t.tableInfo.hash.longValue() == hash) {
                return t;
            }
        }
        return null;
    }

    /** The open table whose game's end waits in its queue, or null. */
    static AbstractTable ending() {
        for (int i = 0; i < games.size(); i++) {
            AbstractTable t = (AbstractTable) games.elementAt(i);
            if (t.endQueued()) {
                return t;
            }
        }
        return null;
    }

    /** A closed table: it is forgotten and its queue thread ends. */
    static void remove(AbstractTable t) {
        games.removeElement(t);
        t.close();
        if (current == t) {
            current = games.isEmpty() ? null : (AbstractTable) games.lastElement();
        }
    }

    /** Logs that the table's game failed. */
    public static void report(Long tableId) {
        AppLog.get().error("table " + tableId + ": game update failed; current " + current);
    }

    /** A tables grid of another screen, laid out again when tables change. */
    public static void register(GridTable grid) {
        if (!grids.contains(grid)) {
            grids.addElement(grid);
        }
    }

    static void relayoutGrids() {
        for (int i = 0; i < grids.size(); i++) {
            ((GridTable) grids.elementAt(i)).invalidate();
        }
    }
}
