package app.tournament;

/**
 * Query queue record structure.
 */
public final class StatsRequest {
    /**
     * Seat whose stats field receives the response data.
     */
    Seat player;
    long timestamp;
    int channel;

    public StatsRequest(final Seat s, final long ts, final int t) {
        super();
        player = s;
        timestamp = ts;
        channel = t;
    }
}
