package app.tournament;

/**
 * A player's statistics for a game kind: games played, games won and rating.
 */
public final class NetResponseData {
    public long playerId;
    public int games;
    public int wins;
    public int rating;

    public String toString() {
        return games + "/" + wins + " R" + rating;
    }
}
