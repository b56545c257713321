/*
 * Mutable state of one game: whose turn it is, the doubling cube, the two players' pieces, the
 * move history and a search depth counter. Most setters only store a value. setPosition also
 * reports each change to the listener, and setPiece creates the two-slot pieces array on first
 * use. pieceOfColor and findPieceByIndex read both slots, so both setPiece calls must come before
 * them.
 */
package app.tournament;

abstract public class GameStateBase {
    /**
     * 0 or 1; switchSide turns 0 into 1 and any other value into 0.
     */
    public byte side;
    public int ply;
    public int totalMoves;
    /**
     * cubeOwner and doubleCount both use -1 for cleared, and doubleCount feeds cubeValue.
     */
    public byte cubeOwner;
    public byte doubleCount;
    /**
     * Stored and returned as the same array reference; setHistory and getHistory make no copy.
     */
    public byte[] moveHistory;
    public Piece[] pieces;
    public Position rules;
    public MoveSearch search;
    public LogSink log;
    public boolean moveSelected = false;
    public boolean finished = false;
    /**
     * Change it through setPosition so the listener hears of it.
     */
    protected int position;
    protected int material;
    protected int depth;
    /**
     * Private, so subclasses reach it only through setReady and isReady.
     */
    private boolean ready = false;
    /**
     * While null, no one is told of position changes.
     */
    protected MoveListener listener = null;
    public Tagged observer = null;

    public final Position getRules() {
        return rules;
    }

    public final void setSide(byte player) {
        side = player;
    }

    /**
     * Creates the two-slot array on first use; colors other than 0 and 1 are rejected.
     */
    public final void setPiece(Piece val, int color) {
        if (pieces == null) {
            pieces = new Piece[2];
        }
        if (color == 0 || color == 1) {
            pieces[color] = val;
        } else {
            throw new IllegalArgumentException("Wrong player's color: " + color);
        }
    }

    public final void setReady(boolean readyState) {
        ready = readyState;
    }

    public final void setHistory(byte[] history) {
        moveHistory = history;
    }

    /**
     * The listener gets the old and new position on every call, even when they are equal.
     */
    public final void setPosition(int index) {
        // Read before the store so the listener gets the old value, e.g. position 3 then
        // setPosition(5) calls onStateChanged(3, 5).
        int previous = position;
        position = index;
        if (listener != null) {
            listener.onStateChanged(previous, position);
        }
    }

    public final void setListener(MoveListener l) {
        listener = l;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Needs both pieces set; returns pieces[1] whenever pieces[0] has another color, without
     * checking pieces[1].
     */
    public final Piece pieceOfColor(byte color) {
        Piece value;
        if (color == 0 || color == 1) {
            // A null pieces array or an empty slot 0 throws NullPointerException here.
            value = pieces[0].color == color ? pieces[0] : pieces[1];
        } else {
            throw new IllegalArgumentException("Wrong player's color: " + color);
        }
        return value;
    }

    public final void setMaterial(int value) {
        material = value;
    }

    public final int getMaterial() {
        return material;
    }

    /**
     * Indexes outside 0..1 give null instead of throwing.
     */
    public final Piece pieceAt(int index) {
        return index >= 0 && index < 2 ? pieces[index] : null;
    }

    public final byte getSide() {
        return side;
    }

    /**
     * Returns null when neither piece has the index; both pieces must be set.
     */
    public final Piece findPieceByIndex(int index) {
        Piece piece = null;
        for (int i = 0; i < 2; ++i) {
            // The first slot with a matching index wins; an empty slot reached by the loop throws
            // NullPointerException.
            if (pieces[i].index == index) {
                piece = pieces[i];
                break;
            }
        }
        return piece;
    }

    public final int getTotalMoves() {
        return totalMoves;
    }

    public final void setDepth(int current) {
        depth = current;
    }

    public final int getDepth() {
        return depth;
    }

    /**
     * Checks null and bounds itself, so the message names the index.
     */
    public final int moveAt(int index) {
        if (moveHistory == null) {
            throw new NullPointerException("Moves history array is null!");
        }
        if (index < 0 || index >= moveHistory.length) {
            throw new ArrayIndexOutOfBoundsException("No such element at moves history array: " + index);
        }
        // The byte widens with its sign, so a stored 0xFF comes back as -1.
        return moveHistory[index];
    }

    public final void incDepth() {
        // depth has no bounds, so incDepth and decDepth must be paired to return to the starting
        // value.
        ++depth;
    }

    public final void setTotalMoves(int totalDice) {
        totalMoves = totalDice;
    }

    public final void decDepth() {
        --depth;
    }

    public final void clearDoubleCount() {
        doubleCount = -1;
    }

    public final void clearCubeOwner() {
        cubeOwner = -1;
    }

    public final byte getDoubleCount() {
        return doubleCount;
    }

    /**
     * Gives 2 to the power doubleCount + 1, e.g. 2 gives 8; -1 or any lower value gives 1.
     */
    public final int cubeValue() {
        int total = 1;
        if (doubleCount != -1) {
            int index = doubleCount + 1;
            // Runs doubleCount + 1 times, doubling each time: doubleCount 0 gives 2, and 1 gives
            // 4.
            while (index > 0) {
                --index;
                total *= 2;
            }
        }
        return total;
    }

    public final byte getCubeOwner() {
        return cubeOwner;
    }

    public final byte[] getHistory() {
        return moveHistory;
    }

    public final void switchSide() {
        side = side == 0 ? (byte) 1 : (byte) 0;
    }

    public final boolean isReady() {
        return ready;
    }

    public final MoveSearch getSearch() {
        return search;
    }
}
