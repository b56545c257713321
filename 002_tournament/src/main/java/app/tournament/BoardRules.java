/*
 * Supplies the rule hooks a GameEngine calls. evaluateSquare rates a position from the opponent's
 * side as 1, 2 or 3. transform wraps a raw state in a GameState that shares this engine's log.
 * prepare readies a GameState for a turn: it resets the turn fields, has the state's search
 * generate every move for the current dice, sizes the move history from that count, and marks dice
 * states when there are zero or one moves.
 */
package app.tournament;

public final class BoardRules extends GameEngine {
    /**
     * Stores the move-ordering source and the log in fields inherited from GameEngine.
     */
    public BoardRules(RandomSource moveOrdering, LogSink lg) {
        this.strategy = moveOrdering;
        this.log = lg;
    }

    @Override
    public final int evaluateSquare(GameStateBase positionState, byte player) {
        int opponent;
        if (player == 0) {
            opponent = 1;
        } else {
            opponent = 0;
        }

        SquareBoardRules rules = (SquareBoardRules) positionState.rules;
        // Any nonzero value in the low four bits of checkers[26 + opponent] gives 1 at once; the
        // rest of the check runs only when those bits are all zero.
        if ((rules.checkers[26 + opponent] & 0xF) == 0) {
            int minPoint;
            int maxPoint;

            if (opponent == 0) {
                minPoint = 18;
                maxPoint = 23;
            } else {
                minPoint = 0;
                maxPoint = 5;
            }

            if (rules.countOnBar(rules.checkers, (byte) opponent) <= 0) {
                // Scans the opponent's six-point range; for example opponent 1, with nothing
                // counted by countOnBar and no checkers on points 0 to 5, gives 2.
                for (int point = minPoint; point <= maxPoint; point++) {
                    if (SquareBoardRules.getCountForOwner(rules.checkers, point, opponent) > 0) {
                        return 3;
                    }
                }
                return 2;
            } else {
                return 3;
            }
        } else {
            return 1;
        }
    }

    @Override
    public final Object transform(Object stateRepresentation) {
        return new GameState(stateRepresentation, log);
    }

    @Override
    public final void prepare(GameStateBase state) {
        GameState gameState = (GameState) state;
        gameState.moveSelected = true;
        gameState.setDepth(0);
        gameState.ply = 2;

        SquareBoardRules rules = (SquareBoardRules) state.rules;
        if (rules.moveLimits[0] == rules.moveLimits[1]) {
            gameState.ply = 4;
        }

        state.search.loadPosition(gameState);

        // Passing -1 scans every cell and fills search.moveList; the returned move count sizes the
        // history below.
        gameState.totalMoves = state.search.evaluate(gameState, -1);

        // Four bytes per move plus a four-byte header; header byte 0 is 0 and byte 1 holds the
        // move count cast to a byte.
        gameState.moveHistory = new byte[gameState.totalMoves * 4 + 4];
        gameState.moveHistory[0] = 0;
        gameState.moveHistory[1] = (byte) gameState.totalMoves;

        // With no move, both dice states become 1. With one move, entry 0 is set if both
        // entries match; otherwise the first entry that differs from the move's distance is set.
        if (gameState.totalMoves == 0) {
            rules.setDiceState(0, (byte) 1);
            rules.setDiceState(1, (byte) 1);
        } else if (gameState.totalMoves == 1) {
            MoveChain onlyMove = (MoveChain) state.search.moveList
                    .firstElement();
            int result = rules.getPipDistance(gameState.side,
                    onlyMove.getStart(0), onlyMove.getDestination(0));

            if (rules.moveLimits[0] == rules.moveLimits[1]) {
                rules.setDiceState(0, (byte) 1);
            } else {
                // Example: with moveLimits {3, 5}, an only move covering 3 pips skips entry 0 and
                // sets dice state 1.
                for (int idx = 0; idx < rules.moveLimits.length; idx++) {
                    if (result != rules.moveLimits[idx]) {
                        rules.setDiceState(idx, (byte) 1);
                        break;
                    }
                }
            }
        }
    }
}
