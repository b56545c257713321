package app.tournament;

import java.util.Hashtable;
import java.util.Vector;

public abstract class MoveSearch {
    public Vector moveList;
    public Vector moveKeys;
    public Vector history;
    public Hashtable movesByKey;
    public MoveChain currentMove;
    public LogSink log;
    public byte[] cells;
    public byte[] sides;
    public int chainLength;
    protected Thread worker = null;

    abstract public int evaluate(GameStateBase game, int depth);

    /**
     * Keeps only the longest chains, indexes them by rank and returns the longest chain length
     */
    public final int pruneChains(Position prevPosition, byte playerColor, boolean viewMode) {
        // maxDepth is the move count of the longest chain, 0 for an empty list.
        int maxDepth = 0;
        for (int j = 0; j < moveList.size(); ++j) {
            MoveChain chain = (MoveChain) moveList.elementAt(j);
            int depth = chainDepth(chain);
            if (depth >= maxDepth) {
                maxDepth = depth;
            }
        }
        if (maxDepth == 1 && moveList.size() > 1) { // with single moves only, keeps the longer distances
            int c = 0;
            // Only neighbours are compared: the one with the shorter getPipDistance is
            // removed and the survivor meets the next; equal neighbours both stay.
            while (c < moveList.size() - 1) {
                MoveChain chain0 = (MoveChain) moveList.elementAt(c);
                MoveChain chain1 = (MoveChain) moveList.elementAt(c + 1);
                int captures0 = prevPosition.getPipDistance(playerColor, chain0.getStart(0), chain0.getDestination(0));
                int captures1 = prevPosition.getPipDistance(playerColor, chain1.getStart(0), chain1.getDestination(0));
                if (captures0 < captures1) {
                    moveList.removeElementAt(c);
                } else if (captures1 < captures0) {
                    moveList.removeElementAt(c + 1);
                } else {
                    ++c;
                }
            }
        }
        // Chains shorter than maxDepth are dropped and the rest keyed by rank, so chains sharing a
        // rank leave one entry and movesByKey can be smaller than moveList.
        movesByKey = new Hashtable();
        int i = 0;
        while (i < moveList.size()) {
            int depth = chainDepth((MoveChain) moveList.elementAt(i));
            if (depth < maxDepth) {
                moveList.removeElementAt(i);
            } else {
                MoveChain chain = (MoveChain) moveList.elementAt(i);
                movesByKey.put(new Short(chain.rank), chain.moves);

                ++i;
            }
        }
        log.debug("filtered moves amount:" + movesByKey.size());
        log.debug("all moves amount:" + moveList.size());
        // In viewMode the list is pushed onto history, where lastRecordedChains finds it; history
        // must exist then.
        if (viewMode) {
            history.addElement(moveList);
        }
        return maxDepth;
    }

    /**
     * Gets a number of moves in the given chain
     */
    public static int chainDepth(MoveChain chain) {
        int i = 0;
        while (chain.hasMoveAt(i)) {
            ++i;
        }
        return i;
    }

    /**
     * Collects the continuations of the chains that begin with the moves of the given chain
     */
    public static Vector extendChains(Vector options, MoveChain move) {
        // Only positions where move has a move are compared; options no longer than move.moves
        // give nothing. Example: a one-slot move and a matching four-slot option give a three-move
        // remainder.
        Vector matches = new Vector();
        for (int i = 0; i < options.size(); i++) {
            MoveChain option = (MoveChain) options.elementAt(i);
            boolean valid = true;
            int c = 0;
            while (move.hasMoveAt(c) && valid) {
                if (move.getStart(c) != option.getStart(c) || move.getDestination(c) != option.getDestination(c)) {
                    valid = false;
                }
                ++c;
            }
            if (valid) {
                int total = move.moves.length;
                if (option.moves.length > total) {
                    MoveChain chain = new MoveChain(-1, option.moves.length - total);
                    for (int k = 0; option.hasMoveAt(total); ++k, ++total) {
                        short next = option.getMove(total);
                        chain.moves[k] = next;
                    }
                    matches.addElement(chain);
                }
            }
        }
        return matches;
    }

    /**
     * Adds the destinations of the moves that continue from the given move
     */
    private void collectTargets(MoveChain chain, Vector cache, short base, int preceded) {
        int c = preceded;
        short current = base;
        // A chain continues while each move starts at the previous move's low byte, its
        // destination; each destination is added once.
        while (c < chain.moves.length && (byte) (current & 0xFF) == chain.getStart(c)) {
            Integer body = new Integer(chain.getDestination(c));
            if (!cache.contains(body)) {
                cache.addElement(body);
            }
            current = chain.getMove(c);
            ++c;
        }
    }

    public final void swapSides() {
        byte temp = sides[0];
        sides[0] = sides[1];
        sides[1] = temp;
    }

    /**
     * Copies the board cells and the dice; doubles allow a chain of four moves
     */
    public final void loadPosition(GameStateBase game) {
        byte[] steps = game.getRules().checkers;
        byte[] sdbl = game.getRules().moveLimits;
        // The search works on copies, so changing cells or sides leaves the rules' arrays as they
        // are.
        cells = new byte[steps.length];
        System.arraycopy(steps, 0, cells, 0, steps.length);
        sides = new byte[sdbl.length];
        System.arraycopy(sdbl, 0, sides, 0, sdbl.length);
        chainLength = 2;
        if (sides[0] == sides[1]) {
            chainLength = 4;
        }
    }

    /**
     * Stores the current chain when it is valid; with viewMode only one chain per rank is kept
     */
    public final void recordMove(GameStateBase game, boolean viewMode) {
        if (currentMove != null) {
            if (isValidMove(currentMove, game)) {
                // moveKeys and moveList stay index-aligned only while every add goes through this
                // branch; the stored chain is replaced when the new one compares greater.
                if (viewMode) {
                    Short body = new Short(currentMove.rank);
                    int i = moveKeys.indexOf(body);
                    if (i == -1) {
                        moveKeys.addElement(body);
                        moveList.addElement(currentMove);
                    } else {
                        MoveChain previous = (MoveChain) moveList.elementAt(i);
                        if (currentMove.compareChains(previous) > 0) {
                            moveList.setElementAt(currentMove, i);
                        }
                    }
                } else {
                    moveList.addElement(currentMove);
                }
            } else {
                log.debug("Skip not valid move: ");
                currentMove.logChain(log);
            }
        }
    }

    /**
     * Generates all potential chains for the current board position
     *
     * @param game  game state
     * @param data  board cells (points 0..23, bar 24 and 25, borne off 26 and 27)
     * @param depth current recursive tree level
     */
    protected abstract void generateChains(GameStateBase game, byte[] data, int depth, boolean recursive, boolean maintainCaptors, int prevCell, boolean viewMode);

    /**
     * Appends the current move to the moves stack
     */
    public final boolean appendMove(GameStateBase game, byte[] data, short move, int depth, boolean recursive, boolean opponentColor, boolean maintainCaptors, boolean viewMode) {
        // Rank is the crc16 of data, so chains leaving the same data share a rank.
        if (recursive) {
            // A later move at the same depth forks: the current chain is recorded and a new one
            // copies its first depth moves.
            if (opponentColor) {
                recordMove(game, viewMode);
                MoveChain fork = currentMove;
                currentMove = new MoveChain(Checksums.crc16(data), chainLength);
                int i = 0;
                while (i < depth) {
                    currentMove.moves[i] = fork.getMove(i);
                    ++i;
                }
                currentMove.moves[depth] = move;
            } else {
                // The first move at this depth extends the current chain; the returned flag makes
                // the next sibling fork.
                currentMove.rank = (short) Checksums.crc16(data);
                currentMove.moves[depth] = move;
                opponentColor = true;
            }
        } else {
            // Without recursion a new chain starts at slot 0, after any unfinished one is
            // recorded.
            if (currentMove != null) {
                recordMove(game, viewMode);
            }
            currentMove = new MoveChain(Checksums.crc16(data), chainLength);
            currentMove.moves[0] = move;
        }
        // Recursion stops at the last slot: depth 1 for plain dice, 3 for doubles.
        if (depth < chainLength - 1) {
            generateChains(game, data, depth + 1, true, maintainCaptors, -1, viewMode);
        }
        return opponentColor;
    }

    /**
     * Validates the completed move in the chain
     */
    protected abstract boolean isValidMove(MoveChain move, GameStateBase game);

    /**
     * lists squares choices for the given starting point
     */
    public final int[] collectNextSquares(Vector movesList, int count) {
        if (movesList == null) {
            throw new IllegalArgumentException("Moves chain is absent!");
        }
        Vector cache = new Vector();
        // The starting point itself comes first in the result, followed by each reachable
        // destination once.
        cache.addElement(new Integer(count));
        for (int i = 0; i < movesList.size(); i++) {
            MoveChain chain = (MoveChain) movesList.elementAt(i);
            if (chain.getStart(0) == count) {
                Integer body = new Integer(chain.getDestination(0));
                if (!cache.contains(body)) {
                    cache.addElement(body);
                }
                collectTargets(chain, cache, chain.getMove(0), 1);
            }
        }
        // Gets final result
        int[] result = new int[cache.size()];
        for (int i = 0; i < cache.size(); i++) {
            result[i] = ((Integer) cache.elementAt(i)).intValue();
        }
        return result;
    }

    protected abstract short makeMove(Position position, byte[] data, int index, byte target, byte item);

    /**
     * Gets the chains stored last in the history, or null when there are none
     */
    public final Vector lastRecordedChains() {
        if (history != null && history.size() > 0) {
            return (Vector) history.elementAt(history.size() - 1);
        }
        return null;
    }
}
