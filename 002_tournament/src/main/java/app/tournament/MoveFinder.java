/*
 * Generates the moves open to the side to move for the current dice. evaluate clears the lists,
 * builds chains with generateChains and stores them with recordMove. Unless chainLength is 4, it
 * calls swapSides and builds and records a second time, then returns the count from pruneChains.
 * generateChains picks one die from sides. While countOnBar reports checkers for the player, it
 * builds only an entry move. Otherwise it tries each cell, first for a bear-off move from
 * makeMove, else for a step whose target is not held by two or more opposing checkers.
 */
package app.tournament;

import java.util.Vector;

public final class MoveFinder extends MoveSearch {
    public MoveFinder(LogSink lg) {
        this.log = lg;
    }

    @Override
    public final int evaluate(GameStateBase gameState, int diceIndex) {
        this.moveList = new Vector();
        this.moveKeys = new Vector();
        this.history = new Vector();
        this.currentMove = null;
        try {
            if (this.chainLength == 4) {
                this.generateChains(gameState, this.cells, 0, false, false,
                        diceIndex, diceIndex == -1);
                this.recordMove(gameState, diceIndex == -1);
            } else {
                this.generateChains(gameState, this.cells, 0, false, false,
                        diceIndex, diceIndex == -1);
                this.recordMove(gameState, diceIndex == -1);
                this.currentMove = null;
                this.swapSides();
                this.generateChains(gameState, this.cells, 0, false, false,
                        diceIndex, diceIndex == -1);
                this.recordMove(gameState, diceIndex == -1);
            }
        } catch (Exception e) {
            this.log.error("Error process dice! :( " + e);
        }

        return this.pruneChains(gameState.rules, gameState.side,
                diceIndex != -1);
    }

    @Override
    protected final short makeMove(Position board, byte[] position, int cellIndex,
                                   byte player, byte diceRoll) {
        // Nothing is produced unless the player has a checker on the cell and canBearOff allows
        // it. A result packs the source cell into the high byte and 26 (player 0) or 27 (player 1)
        // into the low byte; 0 means no move.
        if (Position.getCountForOwner(position, cellIndex, player) != 0
                && ((SquareBoardRules) board).canBearOff(player, position)) {
            int cellContentValue;
            int diceThrow;

            switch (player) {
                case 0:
                    if (cellIndex <= 5) {
                        // Player 0 bears off from cells 0 to 5: a roll of 3 gives diceThrow 2, so
                        // cell 2 is exact and cells 3 to 5 are out of reach.
                        diceThrow = 0 + diceRoll - 1;
                        if (diceThrow < cellIndex) {
                            return 0;
                        }
                        cellContentValue = 26;
                    } else {
                        return 0;
                    }
                    break;

                case 1:
                    if (cellIndex >= 18) {
                        // Player 1 mirrors this on cells 18 to 23: a roll of 2 gives diceThrow 22,
                        // so cell 22 is exact and cells 18 to 21 are out of reach.
                        diceThrow = 23 - diceRoll + 1;
                        if (diceThrow > cellIndex) {
                            return 0;
                        }
                        cellContentValue = 27;
                    } else {
                        return 0;
                    }
                    break;

                default:
                    diceThrow = 0;
                    cellContentValue = 26;
                    break;
            }

            if (cellIndex == diceThrow) {
                if (Position.getCountForOwner(position, cellIndex, player) > 0) {
                    return (short) (((byte) cellIndex << 8) | (byte) cellContentValue);
                }
                return 0;
            }

            // a larger roll bears off only when no own checker stands farther from home
            switch (player) {
                case 0:
                    for (int checkDist = 5; checkDist > cellIndex; checkDist--) {
                        if (Position.getCountForOwner(position, checkDist, player) > 0) {
                            return 0;
                        }
                    }
                    break;

                case 1:
                    // Example: player 1 rolling 4 with a checker on cell 23 (diceThrow 20) is
                    // refused if any own checker stands on cells 18 to 22.
                    for (int checkDist = 18; checkDist < cellIndex; checkDist++) {
                        if (Position.getCountForOwner(position, checkDist, player) > 0) {
                            return 0;
                        }
                    }
                    break;

                default:
                    break;
            }

            return (short) (((byte) cellIndex << 8) | (byte) cellContentValue);
        }
        return 0;
    }

    @Override
    protected final void generateChains(GameStateBase gameState, byte[] position,
                                           int pieceIndex, boolean isChainContinuation,
                                           boolean isForcedChain, int diceIndex, boolean recursive) {
        byte[] newPosition;
        byte player;
        int opponent;
        // Only the first two chain steps have their own die: pieceIndex 0 uses sides[0], and every
        // later step uses sides[1].
        int moveIndex = pieceIndex;
        int usedPoints;
        int blockedPoints;
        boolean robbed = false;
        int i;
        short tempMove;
        int pips;
        int pips0;
        int pips1;

        if (moveIndex > 1) {
            moveIndex = 1;
        }

        SquareBoardRules boardRules = (SquareBoardRules) gameState.rules;
        player = gameState.side;
        opponent = player == 0 ? 1 : 0;
        pips1 = player == 0 ? -1 : 1;
        newPosition = new byte[position.length];

        // While countOnBar reports checkers for the player, only one entry move is built and the
        // method returns, so no other checker can move.
        if (boardRules.countOnBar(position, player) > 0) {
            if (player == 0) {
                // The entry cell is 24 minus the die for player 0 (a die of 6 gives 18) and the
                // die minus 1 for player 1 (a die of 1 gives 0); two or more opposing checkers
                // there leave no move.
                pips0 = 24 - this.sides[moveIndex];
            } else {
                pips0 = -1 + this.sides[moveIndex];
            }

            if (SquareBoardRules.getCountForOwner(position, pips0, opponent) > 1) {
                return;
            }

            tempMove = (short) ((byte) pips0 | (byte) (player == 0 ? 24 : 25) << 8);

            System.arraycopy(position, 0, newPosition, 0, position.length);
            boardRules.moveOneChecker(newPosition, (byte) (tempMove >> 8),
                    (byte) (tempMove & 0xFF), player);
            this.appendMove(gameState, newPosition, tempMove, pieceIndex, isChainContinuation, false,
                    isForcedChain, recursive);
            return;
        }

        blockedPoints = 0;
        usedPoints = 0;
        // usedPoints collects cells that hold the player's checkers; blockedPoints collects cells
        // with two or more opposing checkers.
        for (i = 0; i <= 23; ++i) {
            if (SquareBoardRules.getCountForOwner(position, i, player) > 0) {
                usedPoints |= Position.bitMasks[i];
            }
            if (SquareBoardRules.getCountForOwner(position, i, opponent) > 1) {
                blockedPoints |= Position.bitMasks[i];
            }
        }

        // Setting the top eight bits makes targets beyond cell 23 count as blocked when player 1
        // shifts upward.
        blockedPoints |= 0xFF000000;

        // Shifting by the die moves each source bit onto its target cell. The AND keeps the
        // sources whose targets are blocked, and shifting back clears them from usedPoints.
        // Sources whose targets fall off the low end are shifted out and lost. Example: player 1
        // on cell 20 with a die of 5 lands on bit 25, which is blocked, so cell 20 is dropped.
        if (player == 0) {
            usedPoints >>>= this.sides[moveIndex];
        } else {
            usedPoints <<= this.sides[moveIndex];
        }
        blockedPoints &= usedPoints;

        if (player == 0) {
            usedPoints <<= this.sides[moveIndex];
            blockedPoints <<= this.sides[moveIndex];
        } else {
            usedPoints >>>= this.sides[moveIndex];
            blockedPoints >>>= this.sides[moveIndex];
        }
        usedPoints &= ~blockedPoints;

        // A diceIndex above 0 limits the scan to that one cell; 0 or -1 scans cells 0 to 23.
        pips0 = diceIndex > 0 ? diceIndex : 0;
        pips = diceIndex > 0 ? diceIndex : 23;

        for (i = pips0; i <= pips; ++i) {
            tempMove = this.makeMove(boardRules, position, i, player, (byte) this.sides[moveIndex]);

            if (tempMove != 0) {
                System.arraycopy(position, 0, newPosition, 0, position.length);
                boardRules.moveOneChecker(newPosition, (byte) (tempMove >> 8),
                        (byte) (tempMove & 0xFF), player);
                // The flag returned by appendMove feeds the next appendMove call for the same die.
                robbed = this.appendMove(gameState, newPosition, tempMove, pieceIndex,
                        isChainContinuation, robbed, isForcedChain, recursive);
            } else if (((Position.bitMasks[i] & usedPoints) >>> i) == 1) {
                System.arraycopy(position, 0, newPosition, 0, position.length);
                boardRules.moveOneChecker(newPosition, i, i + this.sides[moveIndex] * pips1, player);
                robbed = this.appendMove(gameState, newPosition, (short) ((byte) i << 8
                                | (byte) (i + this.sides[moveIndex] * pips1)), pieceIndex, isChainContinuation,
                        robbed, isForcedChain, recursive);
            }
        }
    }

    @Override
    protected final boolean isValidMove(MoveChain move, GameStateBase gameState) {
        return true;
    }
}
