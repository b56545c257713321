/*
 * Builds a backgammon game state, either from a serialized byte layout or with default pieces, and
 * links its rules and move generator to it.
 */
package app.tournament;

public final class BackgammonState extends GameStateBase {

    public BackgammonState(Object stateData, LogSink log) {

        // The layout needs at least five bytes. Bytes 0 and 1 go to the two pieces, and bytes 2
        // and 3 set their flags only when equal to 1.
        byte[] layout = (byte[]) stateData;
        this.log = log;
       
        pieces = new Piece[2];
        pieces[0] = new Piece(1, layout[0], layout[2] == 1);
        pieces[1] = new Piece(2, layout[1], layout[3] == 1);
    
        rules = new BackgammonRules(this);
        search = new MoveGenerator(log);
        // The rules hold this state, so the starting checkers are placed only after rules and
        // pieces exist.
        rules.placeStartingCheckers();
        
        // A value of -1 leaves the side unchanged and selects position 6. Any other value becomes
        // the side and selects position 8.
        if (layout[4] == -1) {
            setPosition(6);
        }else {
            side = layout[4];
            setPosition(8);
        }
    }

    public BackgammonState(LogSink log) {
        this.log = log;
        rules = new BackgammonRules(this);
        pieces = new Piece[2];
        pieces[0] = new Piece(1, (byte) 0, false);
        pieces[1] = new Piece(2, (byte) 1, false);
        search = new MoveGenerator(log);
    }
}


// end of class BackgammonState
