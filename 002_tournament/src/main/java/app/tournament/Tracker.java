package app.tournament;

/**
 * The player's tables: joins the table and statistics services to the connection, asks for
 * seats, and tells whether a game the player plays is in front.
 */
public final class Tracker {
    public static void init() {
        Network.get().open();
        StatsClient.get().open();
    }

    /** True while the front window is a table where the player is in a game. */
    public static boolean isActive() {
        Object top = ScreenRegistry.current();
        AbstractTable t = top instanceof BaseCanvas ? ((BaseCanvas) top).table : null;
        return t != null && t.isPlaying() && t.isQuorumReady();
    }

    /** Asks to sit at place of the table with this hash; the server answers with the buy-in. */
    public static void requestBuyin(Long hash, Integer place, Long minBuyin) {
        Network.requestBuyin(hash, place, minBuyin);
    }
}
