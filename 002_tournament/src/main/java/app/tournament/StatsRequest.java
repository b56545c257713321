/*
 * One queued statistics request: the seat to fill, the player id and the game type.
 */
package app.tournament;

/**
 * Query queue record structure.
 */
public final class StatsRequest {
    Seat player;
    long playerId;
    int gameType;

    public StatsRequest(final Seat s, final long id, final int type) {
        super();
        player = s;
        playerId = id;
        gameType = type;
    }
}
