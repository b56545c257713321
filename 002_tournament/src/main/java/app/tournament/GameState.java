/*
 * Builds a game state with two pieces, its SquareBoardRules and a MoveFinder, all sharing the log.
 * The layout constructor reads five bytes: two piece values, two flags that are true only when
 * they equal 1, and a side byte. A side of -1 selects setPosition(6); any other value is stored as
 * side and selects setPosition(8).
 */
package app.tournament;

public final class GameState extends GameStateBase {
    public int phase;

    public GameState(LogSink lg) {
        this.phase = 2;
        this.log = lg;

        this.pieces = new Piece[2];
        this.pieces[0] = new Piece(1, (byte) 0, false);
        this.pieces[1] = new Piece(2, (byte) 1, false);
        this.rules = new SquareBoardRules(this);
        this.search = new MoveFinder(lg);
    }

    public GameState(Object stateData, LogSink lg) {
        byte[] layout;

        this.phase = 2;
        this.log = lg;

        layout = (byte[]) stateData;
        this.pieces = new Piece[2];
        this.pieces[0] = new Piece(1, layout[0], layout[2] == 1);
        this.pieces[1] = new Piece(2, layout[1], layout[3] == 1);

        this.rules = new SquareBoardRules(this);
        this.search = new MoveFinder(lg);

        this.rules.placeStartingCheckers();

        if (layout[4] == -1) {
            setPosition(6);
        } else {
            this.side = layout[4];
            setPosition(8);
        }
    }
}
