package app.tournament;

/**
 * Represents valid move chains for this side. Plain implelentation of the n-array short array
 * The first byte keep source point, the second designates destination {start} {dest}
 */
public final class MoveChain {

   /* ranking of the moves chain, -1 if not ranked */

    public short rank;
    /**
     * Each short holds the start in its high byte and the destination in its low byte. 0 marks an
     * empty slot.
     */
    public short[] moves;

    public MoveChain(int rank, int moveSize){
        this.rank = (short) rank;
        // A new short array is zero-filled, so every slot starts empty.
        moves = new short[moveSize];
    }

    public MoveChain(short[] moves){
        rank = -1;
        // Keeps the given array as is. A rank of -1 marks the chain as unranked.
        this.moves = moves;
    }
    
    /**
     * 
     * @param secondChain chain to compare
     * @return 0 if chain equal, positice for first dominant, negative if second
     */
    public final int compareChains(MoveChain secondChain) {
        // A longer array wins whatever its content. At equal length, the chain that reaches an
        // empty slot first loses. For example, [a,b,0] against [c,0,0] returns 1 at index 1.
        if (secondChain == null)
            return 1;
        if (this.moves.length > secondChain.moves.length)
            return 1;
        else {
            if (moves.length < secondChain.moves.length)
                return -1;
            //else sizes equal
            int j = 0;
            for (; j < moves.length; j++) {
                if (moves[j] == 0)
                    return secondChain.moves[j] != 0 ? -1 : 0;
                else if (secondChain.moves[j] == 0)
                    return 1;
            }
        }
        
    
        return 0;
    }
    

    /**
     * 
     * @param moveNum
     * @return move in short view or -1 if no move on the index
     */
    public final short getMove(int moveNum) {
        // Negative or out-of-range indexes give -1 instead of throwing.
        return (moves != null && moveNum < moves.length && moveNum >= 0) ? moves[moveNum] : -1;
    }


    /**
     * Writes the moves of the chain to the log
     * @param log logger to write to
     */
    public final void logChain(LogSink log) {
        StringBuffer buffer = new StringBuffer("Move chain: ");
        for (int i = 0; hasMoveAt(i); i++) {
            buffer.append(getStart(i) + " - " + getDestination(i) + "   ");
        }
        log.debug(buffer.toString());
    }

   
    /**
     * 
     * @param moveIndex
     * @return true if has move at index
     */
    public final boolean hasMoveAt(int moveIndex) {
       
        // An empty slot and an index past the end both count as no move.
        if (moveIndex < moves.length)
            return getMove(moveIndex) != 0;
        else
            return false;
    }

    
    /**
     * 
     * @param moveNum
     * @return beginning (birth) point 
     */
    public final byte getStart(int moveNum){

        short entry = getMove(moveNum);       
        // -1 when there is no move at the index.
        return (byte)( entry != -1 ? entry >> 8 : -1);
    }



    /**
     * @param moveNum
     * @return the final point
     */
    public final byte getDestination(int moveNum) {

        short entry = getMove(moveNum);

        return (byte)( entry != -1 ? entry & 0xFF : -1);
    }

}
