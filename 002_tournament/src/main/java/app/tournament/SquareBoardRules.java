/*
 * Implements a backgammon-style board on a 28-cell byte array, where the low four bits of a cell
 * hold its checker count and getOwner/setCountAndOwner handle the owner. Side 0 moves from high
 * points toward 0, enters from bar 24 and bears off to 26; side 1 moves upward, enters from bar 25
 * and bears off to 27. liftChecker and dropChecker pick a checker up and put it down, asking
 * game.search for the targets to offer. undoMove replays game.moveHistory, which keeps four slots
 * per depth, and then recounts pips.
 */
package app.tournament;

import java.util.Vector;

// Board rules: points 0..23, bar 24 and 25, borne off 26 and 27
public final class SquareBoardRules extends Position {
    public SquareBoardRules(GameState g) {
        this.game = g;
        initBoard();
    }

    @Override
    public int getRearmostPoint(byte playerColor) { // rearmost occupied point of the player, the bar when it is occupied, -1 if none
        int count = -1;

        if (countOnBar(checkers, playerColor) > 0) {
            count = playerColor + 24;
        } else {
            switch (playerColor) {
                case 0:
                    for (count = 23; count >= 0 && getCountForOwner(checkers, count, playerColor) == 0; count--);
                    break;
                case 1:
                    for (count = 0; count <= 23 && getCountForOwner(checkers, count, playerColor) == 0; ++count);
                    if (count > 23) {
                        count = -1;
                    }
                    break;
                default:
            }
        }
        return count;
    }

    @Override
    public int getPipDistance(byte playerColor, int start, int end) {
        int count;
        switch (playerColor) {
            case 0:
                count = end == 26 ? start + 1 : start - end;
                break;
            case 1:
                count = end == 27 ? (24 - start) : start == 25 ? end + 1 : end - start;
                break;
            default:
                throw new IllegalArgumentException("Invalid player's color: " + playerColor);
        }
        return count;
    }

    @Override
    public int evaluateMove(int count, int dice) {
        return dice;
    }

    @Override
    public int findPreviousFreePoint(boolean flipped, int point) {
        return previousFreePoint(point);
    }

    @Override
    public int findPreviousPointWith(boolean flipped, int point, int side) {
        return previousPointWith(point, side);
    }

    @Override
    public int countOnBar(byte[] board, byte player) { // gets a count of the player's checkers on the bar
        return board[player + 24] & 0x0F;
    }

    @Override
    public void placeStartingCheckers() {
        setCountAndOwner(checkers, 0, 2, (byte) 1);
        setCountAndOwner(checkers, 5, 5, (byte) 0);
        setCountAndOwner(checkers, 7, 3, (byte) 0);
        setCountAndOwner(checkers, 11, 5, (byte) 1);
        setCountAndOwner(checkers, 12, 5, (byte) 0);
        setCountAndOwner(checkers, 16, 3, (byte) 1);
        setCountAndOwner(checkers, 18, 5, (byte) 1);
        setCountAndOwner(checkers, 23, 2, (byte) 0);

        recountPips();
    }

    @Override
    public void liftChecker(int position) {
        setCountAndOwner(checkers, position, (checkers[position] & 0x0F) - 1, game.side);
        Vector movesList = game.search.lastRecordedChains();
        points = game.search.collectNextSquares(movesList, position);
    }

    @Override
    protected void undoPoint(int position, boolean replace) {
        int count = checkers[position] & 0x0F;
        byte opponent = game.side == 0 ? (byte) 1 : (byte) 0;

        if (count == 1 && getOwner(checkers, position) == opponent) {
            setCountAndOwner(checkers, opponent + 24, countOnBar(checkers, opponent) + 1, opponent); //add to the bar
            count--;
            setCountAndOwner(checkers, position, 0, opponent); //clear the point
            game.moveHistory[game.getDepth() * 4 - 1] = 1;
        }

        if (replace) {
            ++count;
            setCountAndOwner(checkers, position, count, game.side);
        }
    }

    @Override
    public boolean moveOneChecker(byte[] board, int position, int target, byte currentPlayer) {
        int count = board[position] & 0x0F;
        int targetCount = board[target] & 0x0F;
        byte opponent = currentPlayer == 0 ? (byte) 1 : (byte) 0;
        boolean capture = true;

        if (targetCount == 1 && getOwner(board, target) == opponent) {
            setCountAndOwner(board, opponent + 24, countOnBar(board, opponent) + 1, opponent); //add to the bar
            setCountAndOwner(board, target, 1, currentPlayer);
        } else {
            setCountAndOwner(board, target, targetCount + 1, currentPlayer);
            capture = false;
        }

        setCountAndOwner(board, position, count - 1, currentPlayer); //remove from the moving point
        return capture;
    }

    @Override
    public short[] generateMoves(Vector movesList, int start, int dice) {
        int count = getPipDistance(game.side, start, dice);
        short[] result;
        Vector moves = new Vector();

        if (count <= moveLimits[0] || count <= moveLimits[1]) {
            result = new short[]{(short) ((byte) start << 8 | (byte) dice)};
        } else if (moveLimits[0] == moveLimits[1]) {
            if (game.side != 0) {
                if (start == 25) {
                    start = -1; // from the starting position
                }
                int next;
                for (; start < dice; start = next) {
                    next = moveLimits[0] + start;
                    // For side 1, a step past point 23 is clamped to the bear-off target.
                    if (next > 23) {
                        next = dice;
                    }
                    if (start == -1) {
                        start = 25;
                    }
                    moves.addElement(new Short((short) ((byte) start << 8 | (byte) next)));
                }
            } else {
                // Example: side 0 with double 4, from 10 to 2, gives 10→6 and 6→2. A step below
                // the end is clamped, and -1 is written as 26.
                int end = dice == 26 ? -1 : dice; // bearing off ends below point 0
                int next;
                for (; start > end; start = next) {
                    next = start - moveLimits[0];
                    if (next < end) {
                        next = end;
                    }
                    int target = next == -1 ? dice : next;
                    moves.addElement(new Short((short) ((byte) target | (byte) start << 8)));
                }
            }
            result = Checksums.toShortArray(moves);

        } else {
            // A matching chain whose first step hits a lone opposing checker is returned at once.
            // Otherwise, once a complete chain has been copied, the next matching chain returns
            // that copy. With no complete match, the method throws.
            MoveChain firstMove = null;
            for (int i = 0; i < movesList.size(); ++i) {
                MoveChain chain = (MoveChain) movesList.elementAt(i);
                if (chain.getStart(0) == start && chain.getDestination(chain.moves.length - 1) == dice) {
                    int ckCount = checkers[chain.getDestination(0)] & 0x0F;
                    int opponent = game.side == 0 ? 1 : 0;
                    if (ckCount == 1 && getOwner(checkers, chain.getDestination(0)) == opponent) {
                        return chain.moves;
                    } else if (firstMove != null) {
                        return firstMove.moves;
                    }
                    if (isCompleteChain(chain)) {
                        firstMove = new MoveChain(-1, chain.moves.length);
                        for (int j = 0; j < chain.moves.length; ++j) {
                            short move = chain.getMove(j);
                            firstMove.moves[j] = move;
                        }
                    }
                }
            }
            if (firstMove == null) {
                throw new IllegalStateException("Move chain not found for summary move!");
            } else {
                result = firstMove.moves;
            }
        }
        return result;
    }

    @Override
    public int getDistance(int start, int dice) {
        return start;
    }

    @Override
    public int findNextFreePoint(boolean flipped, int point) {
        return nextFreePoint(point);
    }

    @Override
    public int findNextPointWith(boolean flipped, int point, int side) {
        return nextPointWith(point, side);
    }

    @Override
    public int countBorneOff(byte[] board, byte player) { // gets a count of the player's checkers borne off
        return board[player + 26] & 0x0F;
    }

    @Override
    public void recountPips() {
        this.pipsBlack = 0;
        this.pipsWhite = 0;

        pipsBlack += getCountForOwner(checkers, 25, (byte) 1) * 25;
        pipsWhite += getCountForOwner(checkers, 24, (byte) 0) * 25;

        for (int i = 23; i >= 0; --i) {
            int countBL = getCountForOwner(checkers, i, (byte) 1);
            int countWH = getCountForOwner(checkers, i, (byte) 0);
            pipsBlack += countBL * (23 - i + 1);
            pipsWhite += countWH * (i + 1);
        }
    }

    /**
     * Counterpart of liftChecker: drops a checker of the side to move on the point and clears the
     * offered targets.
     */
    @Override
    public void dropChecker(int point) {
        // No opposing checker is sent to the bar here, unlike undoPoint.
        points = null;
        int ckCount = checkers[point] & 0x0F;
        setCountAndOwner(checkers, point, ckCount + 1, game.side);
        game.setPosition(1);
        game.setMaterial(1);
    }

    @Override
    public int undoMove() {
        int opponent;
        int position = game.moveHistory[game.getDepth() * 4 + 1];
        int target = game.moveHistory[game.getDepth() * 4];
        moveOneChecker(checkers, position, target, game.side);

        if (game.moveHistory[game.getDepth() * 4 - 1] == 1) {
            game.moveHistory[game.getDepth() * 4 - 1] = 0; //clear the hit flag

            opponent = game.side == 0 ? 1 : 0;
            moveOneChecker(checkers, opponent + 24, position, (byte) opponent); //return the checker
        }
        dices[game.moveHistory[game.getDepth() * 4 - 2]] = 0;
        recountPips();
        game.decDepth();
        return target;
    }

    @Override
    public int getChainSum(int start, int position) {
        int sum = 0;
        if (position == 26) {
            sum = start + 1;
        } else if (position == 27) {
            sum = 24 - start;
        }
        return sum;
    }

    @Override
    public int getCheckersSize() {
        return 28;
    }

    @Override
    protected void updatePips(int position, int count) {
        recountPips();
    }

    @Override
    public int getOffPoint1() {
        return 27;
    }

    @Override
    public int getOffPoint0() {
        return 26;
    }

    @Override
    public void recordMove() {
        game.setDepth(0);
        game.moveSelected = false;
    }

    @Override
    public int getBarPoint1() {
        return 25;
    }

    @Override
    public int getBarPoint0() {
        return 24;
    }

    @Override
    protected int getMaxIndex() {
        return 23;
    }

    @Override
    protected int getMinIndex() {
        return 18;
    }

}
