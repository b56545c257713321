/*
 * Turns a serialized layout into a BackgammonState and, in prepare, generates the current side's
 * move chains, sizes the move history from their count, and marks dice as used when no chain or
 * only one chain exists.
 */
package app.tournament;

public final class OpeningPhase extends GameEngine {

    public OpeningPhase(RandomSource strategy, LogSink log) {
        this.strategy = strategy;
        this.log = log;
    }

    @Override
    public final int evaluateSquare(GameStateBase game, byte nondominant) {
        // The owner is the opposite of nondominant: 0 gives 1, and any other value gives 0.
        byte owner = (byte) (nondominant == 0 ? 1 : 0);
        byte[] checkerBoard = game.rules.checkers;
        // The low four bits of slot 24 + owner hold a count. A count of zero scores 2, and any
        // other count scores 1.
        int squareScore = (checkerBoard[24 + owner] & 0xf) == 0 ? 2 : 1;
        return squareScore;
    }
    

    @Override
    public final Object transform(Object serialized) {
        // serialized must be the byte array layout that BackgammonState reads.
        BackgammonState game = new BackgammonState(serialized,  log);
        return game;
    }

    

    /*
     * move generation check points 
     * 1) set move count for the limit function
     * 2) generate moves
     * 3) set dice availability accdng to move limit
     */
    @Override
    public final void prepare(GameStateBase game) {
        
        BackgammonState openingGame = (BackgammonState) game;
        BackgammonRules rules = (BackgammonRules) game.rules;
        
        openingGame.moveSelected = true;
        
        // The game is finished when all 15 of the side's checkers stand on the point that
        // moveTable maps index 23 to.
        openingGame.finished = BackgammonRules.getCountForOwner(rules.checkers, BackgammonRules.moveTable[openingGame.side][23], openingGame.side) == 15; 
        
        openingGame.setDepth(0);
        // Equal move limits, as in a doublet, allow four moves per turn; otherwise two.
        openingGame.ply = (rules.moveLimits[0] == rules.moveLimits[1] ? 4 : 2);
        game.search.loadPosition(game);    

        openingGame.totalMoves = game.search.evaluate(game, -1);
       
        // Four bytes per chain plus a four-byte header. For example, 3 chains give 16 bytes.
        openingGame.moveHistory = new byte[(openingGame.totalMoves << 2) + 4];
        openingGame.moveHistory[0] = 0;
        openingGame.moveHistory[1] = (byte) openingGame.totalMoves;
        
        // With no legal chain, both dice are set to state 1.
        if (openingGame.totalMoves == 0) {
            rules.setDiceState(0, (byte) 1);
            rules.setDiceState(1, (byte) 1);
        } else if (openingGame.totalMoves == 1) { // mark the dice not matching the single move as used
            
            MoveChain moveChain = (MoveChain) game.search.moveList.firstElement();
            // The pip length of the only chain's first move decides which die it used.
            int singleMoveSize = rules.getPipDistance(openingGame.side, moveChain.getStart(0), moveChain.getDestination(0));
            if (rules.moveLimits[0] != rules.moveLimits[1]) {
                // Only the first die whose limit differs from that length is marked, and then the
                // method returns.
                for (int i = 0; i < rules.moveLimits.length; i++) {
                    if (singleMoveSize != rules.moveLimits[i]) {
                        rules.setDiceState(i, (byte) 1);
                        return;
                    }
                }
            } else {
                // For a doublet, only die 0 is marked.
                rules.setDiceState(0, (byte) 1);                    
            }
        }
    }
}
