package app.tournament;

import java.util.Vector;

/**
 * Abstract board position. Each byte of checkers packs a point's checker count in the low four
 * bits and its owner in bit 7. The array points lists the occupied point indexes that the
 * neighbour searches walk.
 */
public abstract class Position {

    //bit masks for checkers board at the point
    public static int[] bitMasks; 
    public int pipsWhite;
    public int pipsBlack;
    public byte[] checkers;

    //current D1, D2 dice values
    public byte[] dices;
    
    //move limits L1, L2
    public byte[] moveLimits;

    //occupied points on checkers board
    public int[] points;

    //link to the game state 
    public GameStateBase game;
        

    
    /**
     * Only the low nibble is read, so the owner bit never shows up in the count. A byte of 0x83
     * gives 3. The result is always 0..15.
     */
    public static int getCount(byte[] checkers, int point){
        return checkers[point] & 0xf;
    }

    /**
     * Returns checkers count at a point for specified owner.
     * @param checkers offeset array
     * @param point offset point
     * @param owner checkers owner ID
     * @return checkers count
     */
    public static int getCountForOwner(byte[] checkers, int point, int owner) {
        // Returns zero when the point belongs to the other side, so summing over points counts one
        // side only.
        return getOwner(checkers, point) == owner ? checkers[point] & 0xf : 0;
    }


    /**
     * 
     * @param chain move chain to check
     * @return true if the first move ends where the second one starts
     */
    public static boolean isCompleteChain(MoveChain chain) {

        // When the chain has no entry at index 1, getStart returns -1. Destinations are never
        // negative, so such a chain is not complete.
        return chain.getDestination(0) == chain.getStart(1);
    }



    public abstract int getRearmostPoint(byte player);
    public abstract int getPipDistance(byte side, int fromPoint, int toPoint);
    public abstract int evaluateMove(int fromPoint, int toPoint);
    public abstract int findPreviousFreePoint(boolean flipped, int point);

    public abstract int findPreviousPointWith(boolean flipped, int point, int side);

    /**
     * Counts the player's checkers on the bar
     * @param checkers
     * @param player
     * @return checkers of the player on the bar
     */
    public abstract int countOnBar(byte[] checkers, byte player);
    public abstract void placeStartingCheckers();
    
    public abstract short[] generateMoves(Vector history, int from, int to);


    /**
     * Gets side owner at point
     * @param point required
     * @return side owner of checkers at point
     */
    public static byte getOwner(byte[] checkers, int point) {
        // Masking before the unsigned shift stops the sign-extended byte from leaking in. The
        // result is only ever 0 or 1.
        return (byte) ((checkers[point] & 0x80) >>> 7);
    }


    /**
     * Sets checkers count and owner 
     * @param pos point on board
     * @param count points offset
     * @param owner checkers owner
     */
    public static void setCountAndOwner(byte[] checkers, int pos, int count, byte owner){
        // Callers must keep counts within 0..15, because getCount reads only the low four bits.
        if (count < 0){
            throw new IllegalArgumentException("Try set negative num checkers: "+count+" at index "+pos);
        }
        // Writing the plain count first clears any previous owner bit. An empty point therefore
        // always reads as owner 0.
        checkers[pos] = (byte)count;        
        if (count != 0)
            checkers[pos] |= owner << 7;
        else
            checkers[pos] |= 0;
   }


    /**
     * Sets endpoint values to the black side  
     * @param endpoint0
     * @param endpoint1
     */
    public final void setEndpoints(byte endpoint0, byte endpoint1) {
        
        // Does nothing until initBoard has allocated moveLimits.
        if (moveLimits != null) {
            moveLimits[0] = endpoint0;
            moveLimits[1] = endpoint1;
        }
    }


    public abstract void liftChecker(int point);
    
    /**
     * A state of -1 writes both dice. Any other index outside the array is only reported on
     * stderr, and the dice stay unchanged.
     */
    public final void setDiceState(int state, byte value) {

        // -1 sets both dices
        if (state == -1) {
             dices[1] = dices[0] = value;
             return;          
        }

        if (state < 0 || state >= dices.length)
            System.err.println("setDicesState(): Wrong dices state index: "+state);
        else 
            dices[state] = value;

    }

    protected abstract void undoPoint(int fromPoint, boolean isValidEndpoint);

    /**
     * Bear off test. A tournament version
     * @param player
     * @param checkers
     * @return <code>true</code> if player can start bear off
     */
    public final boolean canBearOff(byte player, byte[] checkers) {

        // Player 0 scans the fixed points 0..5. Player 1 scans getMinIndex()..getMaxIndex() as the
        // subclass defines them.
        int bearOffPos = 6, firstPos = 0, checkerCount = 0;

        if (player == 0)
            bearOffPos = 5;
        else {
            firstPos = getMinIndex(); 
            bearOffPos = getMaxIndex();
        }

        for (int i = firstPos; i <= bearOffPos; i++)
            checkerCount += getCountForOwner(checkers, i, player);

        // Bearing off is allowed only when the home checkers and the borne-off ones make 15, the
        // full checker set of one side.
        return countBorneOff(checkers, player) + checkerCount == 15;
    }
    
    /**
     * Moves one checker of owner from one point to another on the given board
     * @param checkers
     * @param from start point position to bear off
     * @param to end point position
     * @param owner checkers owner
     * @return <code>true</code> if the checker hit a lone opponent checker
     */
    public abstract boolean moveOneChecker(byte[] checkers, int from, int to, byte owner);
   
   /**
     * Generates the move chain for the given points, applies its moves and records them in the move history.
     * @param src move start point
     * @param dest move destination
     * @param history moves history passed to the generator
     * @return generated move chain
     */
    public final short[] applyMoves(int src, int dest, Vector history) {

        // Each chain entry holds the start in its high byte and the destination in its low byte. A
        // 0 entry ends the loop early.
        short[] chain = generateMoves(history, src, dest);
        int i = 0;

        // apply every move of the chain up to the first empty entry
        for (i = 0; i < chain.length && chain[i] != 0; i++) {
                
               short currMove = chain[i];

               // the last move of the chain puts the lifted checker down at its destination
               boolean isLastMove = (i == chain.length - 1 || chain[i + 1] == 0);

               // Depth is incremented before the history writes, so slots start at depth 1. Slot
               // depth*4 holds the start, +1 the destination and -2 the dice index. Depth 1 writes
               // 4, 5 and 2. Depth must not exceed totalMoves, or the write runs past moveHistory.
               game.incDepth();

                // Points stay below 128, so both byte casts recover the points unchanged.
                byte start = (byte) (currMove >> 8);
                byte dest2 = (byte) (currMove & 0xFF);

                game.log.debug("updateMovesHistory: mc = " + game.getDepth() + " start = " + start + "  dest = " + dest2);
                undoPoint(dest2, isLastMove);

                // Dice and history bookkeeping only run when the game position is 2.
                if (game.getPosition() == 2) {

                    // relsize is the distance moved. It is matched against a limit whose dice
                    // state is still 2; setting the state to 1 marks that die as used.
                    int relsize = getPipDistance(game.side, start, dest2);
                    boolean done = false;
                    for (int j = 0; j < moveLimits.length && !done; j++) {//detect used dice index

                        if (relsize == moveLimits[j] && dices[j] == 2) {
                            
                            game.moveHistory[game.getDepth() * 4 - 2] = (byte) j;

                            // With a doublet both limits are equal, so dice are retired by depth:
                            // die 0 after the second move and die 1 after the fourth. With
                            // distinct dice the matched index is retired.
                            if (moveLimits[0] == moveLimits[1]) {
                                if (game.getDepth() == 2) {
                                    dices[0] = 1;
                                }

                                else if (game.getDepth() == 4) {
                                    dices[1] = 1;
                                }
                            } else {
                                dices[j] = 1;
                            }

                            done = true;
                        }
                    }

                    // Destinations above 23 are bear-off slots. A bear-off may use a die larger
                    // than the distance, so this pass accepts relsize below the limit.
                    if (!done && dest2 > 23) { //detect bearoff from former points                

                        for (int j = 0; j < moveLimits.length && !done; j++) {//detect used dice index
                            if (relsize < moveLimits[j] && dices[j] == 2) {
                               
                                game.moveHistory[game.getDepth() * 4 - 2] = (byte) j;

                                if (moveLimits[0] == moveLimits[1]) {
                                    if (game.getDepth() == 2) {
                                        dices[0] = 1;
                                    }

                                    else if (game.getDepth() == 4) {
                                        dices[1] = 1;
                                    }
                                } else {
                                     dices[j] = 1;
                                }

                                done = true;
                            }                          
                        }
                    }                  

                    game.moveHistory[game.getDepth() * 4 + 0] = (byte) start;
                    game.moveHistory[game.getDepth() * 4 + 1] = (byte) dest2;

                }

        }
        // Runs once after the whole chain, even when no entry was applied.
        updatePips(src, dest);
        return chain;
    }


   

    public abstract int getDistance(int fromPoint, int toPoint);
    public abstract int findNextFreePoint(boolean flipped, int point);
    public abstract int findNextPointWith(boolean flipped, int point, int side);

    /**
     * 
     * @param side checkers owner
     * @return true if the side has borne off at least one checker
     */
    public final boolean hasBorneOff(byte side) {
        return countBorneOff(checkers, side) > 0;
    }


    /**
     * 
     * @return checkers the side has borne off
     */
    public abstract int countBorneOff(byte[] checkers, byte side);

    public abstract void recountPips();
    public abstract void dropChecker(int point);
    public abstract int undoMove();


    /**
     * Gets next occupied point on board exclude used ones for axcess emulation. Not observed point are counted as is 
     * @param fromPoint start position
     * @return point occupied by checkers or secomd border elem is not max
     */
    public final int nextFreePoint(int fromPoint) { // searhes for the moves from the point observed
        

        // Scans forward to 23, then wraps from 0 up to fromPoint - 1. If no other listed point is
        // found, fromPoint itself is returned. points must be non-null, so this must not run after
        // clearPoints.
        for (int i = fromPoint + 1; i <= 23; i++) {
			for (int ii = 0; ii < points.length; ++ii)
				if (points[ii] == i) { return fromPoint = i; }
		}

		for (int i = 0; i < fromPoint; i++) {
			for (int ii = 0; ii < points.length; ++ii)
				if (points[ii] == i) { return fromPoint = i; }
		}
                
        return fromPoint;
    }


    public abstract int getChainSum(int fromPoint, int numRel);    
    public abstract int getCheckersSize();

    /**
     * Gets previous occupied point on board exclude used ones for axcess emulation. Not observed point are counted as is 
     * @param fromPoint start position
     * @return point occupied by checkers or second border elem is not min
     */
    public final int previousFreePoint(int fromPoint) {        

        // Mirror of nextFreePoint: scans down to 0, then wraps from 23 down to fromPoint + 1.
        for (int i = fromPoint - 1; i >= 0; i--) {
			for (int ii = 0; ii < points.length; ++ii)
				if (points[ii] == i) { return fromPoint = i; }
		}

        for (int i = 23; i > fromPoint; i--) {
			for (int ii = 0; ii < points.length; ++ii)
				if (points[ii] == i) { return fromPoint = i; }
		}
        

        return fromPoint;
    }


    protected abstract void updatePips(int src, int dest);
    public abstract int getOffPoint1();


    /**
     * rec search emul accompanying method
     * @param p0 - first turn point
     * @param side - inquired side
     * @return - next point with side checker
     */
    public final int nextPointWith(int p0, int side) {

        // The wrapped pass includes p0 itself, so p0 is found last. p0 is also returned when the
        // side has no checker on 0..23.
        for (int i = p0 + 1; i <= 23; i++)
            if (getCountForOwner(checkers, i, side) > 0)
                return p0 = i;

        for (int i = 0; i <= p0; i++)
            if (getCountForOwner(checkers, i, side) > 0)
                return  p0 = i;

        return p0;
    }


    public abstract int getOffPoint0();


    /**
     * rec search emul accompanying method
     * @param p0 - first turn point
     * @param side - inquired side
     * @return - next point with side checker in reverse
     */
    public final int previousPointWith(int p0, int side) {
        // The wrapped pass runs from 23 down to p0 inclusive.
        for (int i = p0 - 1; i >= 0; i--)
            if (getCountForOwner(checkers, i, side) > 0)
                return p0 = i;

        for (int i = 23; i >= p0; i--)
            if (getCountForOwner(checkers, i, side) > 0)
                return p0 = i;

        return p0;
    }


    public abstract void recordMove();    

    public abstract int getBarPoint1();
    public abstract int getBarPoint0();

    protected abstract int getMaxIndex();
    protected abstract int getMinIndex();

    public void initBoard() {

            // Array size comes from the subclass, so it can include slots beyond the 24 points.
            checkers = new byte[getCheckersSize()];

            moveLimits = new byte[2];
            moveLimits[0] = moveLimits[1] = 6;

           dices = new byte[2];
           // bitMasks is static, so every initBoard call replaces the table shared by all
           // positions. 1 << 23 still fits in an int.
           bitMasks = new int[24];

           for (int i = 0; i <= 23; i++)
            bitMasks[ i ] = (1 << i);
    }


    public final byte[] getCheckers() {
        return checkers;
    }


    public final byte[] getMoveLimits() {
        return moveLimits;
    }


    public final byte[] getDices() {
        return dices;
    }


    public final int[] getPoints() {
        return points;
    }


    public final int getPipsWhite() {
        return pipsWhite;
    }

    public final int getPipsBlack() {
        return pipsBlack;
    }



    public final  void clearPoints() {
        points = null;
    }


    public final short getChecksum() {
        // The checksum covers the whole checkers array, bear-off slots included.
        return (short) Checksums.crc16(checkers);
    }


    /**
     * Undo moves list in accordance with the moveDepth
     * @return moves popped from the stack
     */
    public final int undoLastMoves() {

        // Three cases. A single history entry undoes the whole current depth. Depth below
        // totalMoves undoes the depth difference between the last two chains and drops the last
        // one. Otherwise the last chain's full depth is undone without popping. Returns the final
        // undoMove result, or 0 when undoSize is not positive.
        int undoSize;
        int popSize = 0;
 
        Vector history2 = game.search.history;

        // lastElement throws on an empty Vector, so the history must hold at least one entry.
        Vector chain = (Vector) history2.lastElement();
        
        if (history2.size() == 1) { // last gen iter calculation
            undoSize = game.getDepth();
            game.log.debug("UndoSize = " + undoSize + " (when allMoves.size = 1)");

        } else if (game.getDepth() < game.totalMoves) {
            int nextChainSize = MoveSearch.chainDepth(((MoveChain) ((Vector) history2.elementAt(history2.size() - 2)).firstElement()));
            int prevChainSize = MoveSearch.chainDepth(((MoveChain) chain.firstElement()));
            undoSize = nextChainSize - prevChainSize;
            history2.removeElement(chain);
            game.log.debug("UndoSize = " + undoSize + " (when delta culc)");

        } else {//first iteration when nothing popped yet           
            int prevChainSize = MoveSearch.chainDepth(((MoveChain) chain.firstElement()));
            undoSize = prevChainSize;
            game.log.debug("UndoSize = " + undoSize + " (when last Chain size taken)");
        }

        for (int i = 0; i < undoSize; i++) {
           popSize = undoMove();                    
        }
        return popSize;

    }

}
