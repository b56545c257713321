package app.tournament;

import java.util.Vector;

public final class MoveGenerator extends app.tournament.MoveSearch {

    public boolean hasSpecialFlag;

    public MoveGenerator(LogSink log) {
        this.log = log;
    }


    /**
     * Prime lookup engine.
     * @param checkers 
     * @param owner
     * @return true if contains at least 6 uninterrupted checkers
     */
    private static boolean hasPrime(Position rules, byte[] checkers, byte owner) {
        // Counts consecutive own points along the owner's track from 23 down. Six in a row form a
        // prime, which counts only if no opponent checker stands behind it.
        byte opponentOwner = (byte) (1 - owner);
        int numPrimes = 0, primesStart = 0;
        boolean hasPrime = false;

        for (int i = 23; i >= 0; i--) {

            if (BackgammonRules.getCountForOwner(checkers, BackgammonRules.moveTable[owner][i], owner) > 0) {
                numPrimes++;
                if (numPrimes == 1) {
                    primesStart = i;
                }
            } else {
                numPrimes = 0;
            }

            if (numPrimes == 6) {
                // An opponent track index of 0 leaves nothing behind the prime.
                if (BackgammonRules.moveTable[opponentOwner][BackgammonRules.moveTable[owner][i]] == 0) {
                    return true; //special case
                } else {
                    int b = BackgammonRules.moveTable[opponentOwner][BackgammonRules.moveTable[owner][i]] - 1;
                    for (; b >= 0; b--) {
                        //now try to detect, whether opponent stands behind our primes
                        if (BackgammonRules.getCountForOwner(checkers, BackgammonRules.moveTable[opponentOwner][b], opponentOwner) > 0) {
                            // An opponent checker is behind this run, so scanning resumes below
                            // the run's start.
                            i = primesStart - 1;
                            numPrimes = 0;
                            hasPrime = true;
                            break;
                        }
                    }

                    if (!hasPrime) {
                        return true;
                    } else {
                        hasPrime = false;
                    }
                }
            } //end of 'if primes == 6'
        } //end of homeboard and outer board scan loop


        //test primes in the home board after it is sure that the opponent didn't run
        int i = BackgammonRules.moveTable[owner][4];
        numPrimes = 0;
        // The second pass walks raw board indexes downward from moveTable[owner][4]. It wraps from
        // moveTable[owner][0] to moveTable[owner][23] and stops at moveTable[owner][18].
        while (i != BackgammonRules.moveTable[owner][18]) { // scan 1st quarter
            
            if (BackgammonRules.getCountForOwner(checkers, i, owner) > 0) {
                numPrimes++;
                if (numPrimes == 1) {
                    primesStart = i;
                }

            } else {
                numPrimes = 0;
            }
            if (numPrimes == 6) {//find behind opponent checker
                //now try to detect, whether opponent stands behind our primes
                for (int t = i - 1; t >= BackgammonRules.moveTable[owner][12]; t--) {
                    if (BackgammonRules.getCountForOwner(checkers, t, opponentOwner) > 0) {
                        // Index 0 wraps to 23 so the downward walk continues.
                        i = primesStart == 0 ? 23 : primesStart - 1;
                        numPrimes = 0;
                        hasPrime = true;
                        break;
                    }
                }

                if (!hasPrime) {
                    return true;
                } else {
                    hasPrime = false;
                }
                // continue scanning from the point set above
                continue;
            }
            i = (i == BackgammonRules.moveTable[owner][0] ? BackgammonRules.moveTable[owner][23] : i - 1);
        }

        return false;
    }


    
     /**
     * Generates valid move chains for the side in the game state and returns the number of chains kept after pruning.
     * @param game state
     * @param fromPoint single start point, or -1 for all points
     * @returns size of generated move array
     */
    @Override
    public final int evaluate(GameStateBase game, int fromPoint) {

        Position rules = (BackgammonRules) game.rules;
        // Fresh lists on every call, so results from an earlier position never carry over.
        moveList = new Vector<>();
        moveKeys = new Vector<>();
        history = new Vector<>();
        currentMove = null;

        hasSpecialFlag = false;
        byte currentSide = game.side;

        try {
            boolean homeBoardFull = BackgammonRules.getCountForOwner(rules.checkers, BackgammonRules.moveTable[currentSide][23], currentSide) == 15;

            // A chain length of 4 is a doublet. sides holds the die values, and sides[0] selects
            // which home-board rule sets the flag.
            if (chainLength == 4) { //doublet


                if (homeBoardFull) { //set special rule flag for home board occupancy

                    switch (sides[0]) {

                        case 2: {
                            if (BackgammonRules.getCountForOwner(rules.checkers, BackgammonRules.moveTable[1 - currentSide][3], 1 - currentSide) > 0) {
                                hasSpecialFlag = true;
                            }
                            break;
                        }
                        case 3:
                        case 4:
                        case 6: {

                            hasSpecialFlag = true;
                            break;
                        }
                        case 5: {

                            int opponentQty15 = BackgammonRules.getCountForOwner(rules.checkers, BackgammonRules.moveTable[1 - currentSide][15], 1 - currentSide);
                            int opponentQty20 = BackgammonRules.getCountForOwner(rules.checkers, BackgammonRules.moveTable[1 - currentSide][20], 1 - currentSide);

                            if (opponentQty15 > 0 || opponentQty20 > 0) {
                                hasSpecialFlag = true;
                            }
                        }
                    }
                }

                generateChains(game, cells, 0, false, false, fromPoint, (fromPoint == -1));
                recordMove(game, fromPoint == -1);

            } else { // singles

                if (homeBoardFull) { //set special rule flag for home board occupancy

                    if (sides[0] + sides[1] == 8) {
                        if (BackgammonRules.getCountForOwner(rules.checkers, BackgammonRules.moveTable[1 - currentSide][3], 1 - currentSide) > 0) {
                            hasSpecialFlag = true;
                        }
                    }
                }
               
                // The larger die goes first. The second swap then generates the other order, so
                // both orders are tried.
                if (sides[0] < sides[1]) {
                    swapSides();
                }
                
                generateChains(game, cells, 0, false, false, fromPoint, (fromPoint == -1));
                recordMove(game, fromPoint == -1);

                currentMove = null;
                swapSides();
                generateChains(game, cells, 0, false, false, fromPoint, (fromPoint == -1));
                recordMove(game, fromPoint == -1);
            }
        } catch (Exception e) {
            log.error("getAllValidateMoves(): " + e);
            e.printStackTrace();
        }

        return pruneChains( rules, currentSide, fromPoint != -1);
    }



    /**
     * Bear off move test
     * @param rules
     * @param checkers to perform dry analysis
     * @param currPoint point to move from
     * @param owner
     * @param diceVal
     * @return move that can be done or it's zero value 
     */
    @Override
    protected final short makeMove(Position rules, byte[] checkers, int currPoint, byte owner, byte diceVal) {
        
        // Returns 0 when the owner has no checker on the point.
        if (BackgammonRules.getCountForOwner(checkers, currPoint, owner) == 0) {
            return 0;
        }

        short move = 0;
        int newPointIndex = BackgammonRules.moveTable[owner][currPoint];

        if (!rules.canBearOff(owner, checkers)) {
            return 0;
        }  else {
            // Bear-off slot 24 belongs to owner 0 and 25 to owner 1.
            int destPoint = owner == 0 ? 24 : 25;


            // Only track indexes 0..5 can bear off. A die smaller than index + 1 returns 0.
            if (newPointIndex < 6) {
                if (diceVal - 1 < newPointIndex) {
                    return 0;
                }

                // A larger die is allowed only when no own checker sits on a higher home index.
                // For example, die 6 with a checker on index 2 needs indexes 3..5 empty.
                if (newPointIndex != (diceVal - 1)) { //test point relenaht move to bear off from former homeboard point
                    int startIndex = 5;

                    for (; startIndex > newPointIndex; startIndex--) {
                        if (BackgammonRules.getCountForOwner(checkers, BackgammonRules.moveTable[owner][startIndex], owner) > 0) {
                            return 0;
                        }
                    }
                    move = (short) (((byte) BackgammonRules.moveTable[owner][newPointIndex] << 8) | (byte) destPoint);
                    return move;
                } //else check if on the _first_ point of the quarter we have at least one checker
                else if (BackgammonRules.getCountForOwner(checkers, BackgammonRules.moveTable[owner][newPointIndex], owner) > 0) {
                    move = (short) (((byte) BackgammonRules.moveTable[owner][newPointIndex] << 8) | (byte) destPoint);
                    return move;
                }
            }
        }
        return 0;
    }



    /**
     * Flatter recursive routine to generate move chains. Modeled to allow custom loop moves. Does not check for check rules 
     * @param game state
     * @param saved board to get and update state
     * @param relIndex index to rel accessable cell array
     * @param isLoop branch
     * @param isValidEndpoint should be <code>true</code> to stop move generation
     * @param destFlag limit to one start point, ignored if not positive
     * @param beginAtSpec dictates to take first breaking check rule
     */
    @Override
    protected final void generateChains(GameStateBase game, byte[] saved, int relIndex, boolean isLoop, boolean isValidEndpoint,  int destFlag, boolean beginAtSpec) {

        boolean moveRegistered = false;    
        int freeCellSums = 0;
        int occupiedCellSums = 0;
        // Step 0 uses die 0, and every later step uses die 1.
        int diceIndex = relIndex;
        if (diceIndex > 1)
            diceIndex = 1;

        byte currSide = game.side;
        byte oppSide = (byte) (currSide == 0 ? 1 : 0);
        short move = 0;
        // A scratch board, refreshed from saved before each candidate, so this method only reads
        // saved.
        byte[] checkers = new byte[saved.length];

        BackgammonRules rules = (BackgammonRules) game.rules;              

        // Bits are set by track index: occupiedCellSums holds own points and freeCellSums holds
        // opponent points.
        for(int i = 0; i <= 23; i++){
            if(BackgammonRules.getCountForOwner(saved, i, currSide) > 0)
                occupiedCellSums |= Position.bitMasks[BackgammonRules.moveTable[currSide][i]];

            if(BackgammonRules.getCountForOwner(saved, i, oppSide) > 0)
                freeCellSums |= Position.bitMasks[BackgammonRules.moveTable[currSide][i]];
        }
        // points with own checkers whose destination for the current dice is not held by the opponent
        int shiftedCells = occupiedCellSums >>> sides[diceIndex];
        // Bit j survives only when j is at least the die value and no opponent checker is at j -
        // d. For example, with d = 3, own checkers on 10 and an opponent on 7, bit 10 is cleared.
        int moveCellSums = shiftedCells << sides[diceIndex] & ~(((0xFF000000 | freeCellSums) & shiftedCells) << sides[diceIndex]);
        int startIndex = (destFlag > 0 ? destFlag : 0);
        int endIndex = (destFlag > 0 ? destFlag : 23);

        for (int i = startIndex; i <= endIndex; i++) { 

            move = makeMove(rules, saved, i, currSide, (byte) sides[diceIndex]);

            if (move != 0) { //for every current side checker position, make move and record

                System.arraycopy(saved, 0, checkers, 0, saved.length);
                byte src = (byte) (move >> 8);
                byte dest = (byte) (move & 0xFF);

                rules.moveOneChecker(checkers, src, dest, currSide);
                moveRegistered = appendMove(game, checkers, move, relIndex, isLoop, moveRegistered, isValidEndpoint, beginAtSpec);

            } else {

                int destIndex = BackgammonRules.moveTable[currSide][i]; //index of move destination
                // Bit destIndex set means the own checker at this track index can land d points
                // lower.
                if ((Position.bitMasks[destIndex] & moveCellSums) >>> destIndex == 1) {
                    boolean endpoint;
                    // Leaving track index 23 uses hasSpecialFlag once per evaluate call. Otherwise
                    // it forces an endpoint, and it is skipped when already at one.
                    if (destIndex == 23) {
                        if (hasSpecialFlag) {
                            hasSpecialFlag = false;
                            endpoint = isValidEndpoint;
                        } else {
                            if (isValidEndpoint)
                                continue;
                            endpoint = true;
                        }
                    } else {
                        endpoint = isValidEndpoint;
                    }

                    System.arraycopy(saved, 0, checkers, 0, saved.length);

                    rules.moveOneChecker(checkers, (byte) i, (byte) (BackgammonRules.moveTable[currSide][destIndex - sides[diceIndex]]), currSide);

                    // On the last ply, a move that leaves the owner with an unblocked prime is
                    // dropped.
                    if (relIndex == game.ply - 1) {
                        if (hasPrime( rules, checkers,  currSide)) {
                           continue;

                        }
                    }
                    // Start goes in the high byte and destination in the low byte, the same layout
                    // MoveChain reads.
                    move = (short) ((((byte) BackgammonRules.moveTable[currSide][destIndex - sides[diceIndex]])) | ((byte) i << 8));
                    moveRegistered = appendMove(game, checkers, move, relIndex, isLoop, moveRegistered, endpoint, beginAtSpec);
                }
            }
        }
    }



    /**
     *
     * @param chain to test
     * @param game state to test
     * @return <code>true</code> if the chain bears off all checkers or leaves no blocking prime
     */
    @Override
    protected final boolean isValidMove(MoveChain chain, GameStateBase game) {

        byte currSide = game.side;
        Position rules = game.rules;
        byte[] checkers = new byte[rules.checkers.length];
        // The chain is replayed on a copy so the live board is untouched.
        System.arraycopy(rules.checkers, 0, checkers, 0, checkers.length);

         for (int i = 0; chain.hasMoveAt(i); i++) {
            rules.moveOneChecker(checkers, chain.getStart(i), chain.getDestination(i), currSide);
            // Once all 15 checkers are borne off, the chain is accepted whatever primes remain.
            if (BackgammonRules.getCountForOwner(checkers, 24 + currSide, currSide) == 15) {
                 return true;
            }
        }

        return !hasPrime(rules, checkers, currSide);
    }

}
