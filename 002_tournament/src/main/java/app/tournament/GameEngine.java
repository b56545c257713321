package app.tournament;

abstract public class GameEngine implements Transformer {
    public LogSink log;
    public RandomSource strategy;

    // True when exactly one filtered move is left
    public static boolean hasForcedMove(GameStateBase game) {
        // movesByKey stays null until pruneChains has run, so this is false before then.
        return game.search.movesByKey != null && game.search.movesByKey.size() == 1;
    }

    abstract public int evaluateSquare(GameStateBase state, byte square);

    abstract public void prepare(GameStateBase game);

    /**
     * Returns null unless the side to move has borne off all 15 checkers. With SquareBoardRules
     * the index is 26 plus the side.
     */
    public final Pair buildMove(Object ctx) {
        MoveResult pair = null;
        GameStateBase state = (GameStateBase) ctx;

        Position rules = state.getRules();
        // all 15 checkers of the side are borne off
        if ((rules.checkers[rules.getOffPoint0() + state.side] & 0x0F) == 15) {
            Piece white = state.pieceOfColor(state.side);
            Piece black = state.pieceOfColor((byte) (1 - state.side));
            pair = new MoveResult(white, black);
            int result = evaluateSquare(state, state.side);
            pair.setScore(result);
        }

        return pair;
    }

}
