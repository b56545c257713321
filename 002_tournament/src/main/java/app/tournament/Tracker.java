package app.tournament;

/**
 * The player's tables: joins the table and statistics services to the connection, and the game
 * (7) and room (8) services, whose news go to the open table and the games list; asks for
 * seats, and tells whether a game the player plays is in front.
 */
public final class Tracker {
    public static final int GAME_SERVICE = 7;
    public static final int ROOM_SERVICE = 8;

    public static void init() {
        Network.get().open();
        StatsClient.get().open();
        Transport.get().register(GAME_SERVICE, new GameMessageDecoder(Transport.create(), (GameListener) ScreenRegistry.module), true);
        Transport.get().register(ROOM_SERVICE, new RoomMessageDecoder(Transport.create(), new TableRefresher()), true);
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
