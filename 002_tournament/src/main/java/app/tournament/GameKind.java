package app.tournament;

/**
 * A kind of game the client offers: its id (9 backgammon, 12 long nardy) and title key.
 */
public final class GameKind {
    public final int id;
    public final String title;

    public GameKind(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
