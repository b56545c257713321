/*
 * Applies the board rules of a two-player game on 24 points. Each point stores a checker count in
 * its low four bits, written together with an owner through setCountAndOwner, and indexes 24 and
 * 25 hold the borne-off counts. Each side walks its own path: moveTable turns a board index into
 * that side's path position, where 23 is the start and lower numbers are further along. Lifting,
 * dropping, undoing and expanding a move all read and write the shared game.moveHistory, four
 * bytes per depth, and updateBearOffState re-derives bearOffAllowed after each change.
 */
package app.tournament;

import java.util.Vector;

public final class BackgammonRules extends Position {

	/**
	 * Row 0 is the identity and row 1 shifts by twelve, so each row is its own inverse: the same
	 * lookup also turns a path position back into a board index, as generateMoves does. Being
	 * static, it is shared by every instance and rebuilt by each initBoard.
	 */
	public static int[][] moveTable; // pip mappings (both orientations)
	/**
	 * Result of the last updateBearOffState run; recordMove and initBoard reset it to false.
	 */
	public boolean bearOffAllowed;
	public BackgammonRules(BackgammonState game) {
		this.game = game;
		initBoard();
	}

	/**
	 * Sums the flag bytes at moveHistory[4k - 1] for k from 1 to getDepth() + 1. A strict check
	 * needs a total of at least 1; otherwise at least 2.
	 */
	private boolean checkBearOff(boolean strict) {
		boolean result = true;
		int total = 0;
		// liftChecker writes 1 into these bytes when a checker leaves path position 23. Example at
		// depth 1: the loop reads moveHistory[3] and [7], and if only one is 1 the total is 1, so
		// a strict check passes and a non-strict one fails.
		for (int k = 1; k <= game.getDepth() + 1; k++) {
			total += game.moveHistory[k * 4 - 1];
		}
		if (strict) {
			if (total <= 0) {
				result = false;
			}
		} else {
			if (total <= 1) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Chooses a strict or non-strict checkBearOff from the two moveLimits values, finished, and
	 * opponent occupancy read through the opponent's own path row. When finished is false the
	 * check is always strict.
	 */
	private void updateBearOffState() {
		boolean positive = true;
		// Equal values from 2 to 6 take this branch. Equal 4s also sum to 8 but are caught here
		// first, and equal 1s fall to the final else.
		if (((BackgammonState) game).finished && moveLimits[1] == moveLimits[0]
				&& (moveLimits[0] == 3 || moveLimits[0] == 4
						|| moveLimits[0] == 6 || moveLimits[0] == 5 || moveLimits[0] == 2)) {
			// Example: with equal 5s and no opponent checker on its path positions 15 and 20, one
			// flagged lift is enough; if either is occupied, two are needed.
			if (moveLimits[0] == 5) {
				// Opponent points are read through the opponent's row, 1 - game.side.
				int first = getCountForOwner(this.checkers,
						moveTable[1 - game.side][15], 1 - game.side);
				int second = getCountForOwner(this.checkers,
						moveTable[1 - game.side][20], 1 - game.side);
				if (first <= 0 && second <= 0) {
					bearOffAllowed = checkBearOff(true);
				} else {
					bearOffAllowed = checkBearOff(false);
				}
			} else if (moveLimits[0] == 2) {
				bearOffAllowed = checkBearOff(getCountForOwner(this.checkers,
						moveTable[1 - game.side][3], 1 - game.side) == 0);
			} else {
				bearOffAllowed = checkBearOff(false);
			}
		} else if (((BackgammonState) game).finished
				&& moveLimits[0] + moveLimits[1] == 8) {
			bearOffAllowed = checkBearOff(getCountForOwner(this.checkers,
					moveTable[1 - game.side][3], 1 - game.side) != 0 ? false
					: positive);
		} else {
			bearOffAllowed = checkBearOff(true);
		}
	}

	/**
	 * Scans the player's path from position 23 downward and returns the board index of the first
	 * point holding that player's checker, which is the one furthest back, or -1 when the player
	 * has none on the board.
	 */
	@Override
	public final int getRearmostPoint(byte player) {
		int k;
		for (k = 23; k >= 0; k--) {
			if (getCountForOwner(this.checkers, moveTable[player][k], player) != 0) {
				break;
			}
		}
		if (k >= 0) {
			return moveTable[player][k];
		} else {
			return -1;
		}
	}

	// distance between two points along the player's path; indexes above 23 count as -1
	@Override
	public final int getPipDistance(byte player, int from, int to) {
		byte current = (byte) from;
		byte off = to > 23 ? (byte) -1 : (byte) moveTable[player][(byte) to];
		// The result is path(from) minus path(to), so a forward move gives a positive count; for
		// side 0, index 5 to off gives 5 - (-1) = 6.
		return (from <= 23 ? (byte) moveTable[player][current] : (byte) -1) - off;
	}

	@Override
	public final int evaluateMove(int player, int index) {
		return moveTable[player][index];
	}

	/**
	 * True selects nextPointWith here, while findNextPointWith uses the opposite pairing, so the
	 * two methods stay mirror images.
	 */
	@Override
	public final int findPreviousPointWith(boolean flag, int first, int second) {
		return flag ? nextPointWith(first, second) : previousPointWith(first, second);
	}

	/**
	 * Always 0, which agrees with getBarPoint0 and getBarPoint1 both returning -1.
	 */
	@Override
	public final int countOnBar(byte[] table, byte pending) {
		return 0;
	}

	/**
	 * Puts all 15 checkers of each side on its path position 23 (index 23 for side 0, index 11 for
	 * side 1), so recountPips gives 15 × 24 = 360 to each side.
	 */
	@Override
	public final void placeStartingCheckers() {
		setCountAndOwner(checkers, 23, 15, (byte) 0);
		setCountAndOwner(checkers, 11, 15, (byte) 1);
		recountPips();
	}

	/**
	 * Removes one checker of game.side from index and flags the current depth when it came from
	 * path position 23. It then asks the search for the squares reachable from index and keeps
	 * them in points until dropChecker clears them.
	 */
	@Override
	public final void liftChecker(int index) {
		setCountAndOwner(checkers, index, (checkers[index] & 0xf) - 1, game.side);
		game.moveHistory[(game.getDepth() + 1) * 4 - 1] = (byte) (moveTable[game.side][index] == 23 ? (byte) 1
				: (byte) 0);
		Vector moves = game.search.lastRecordedChains();
		points = game.search.collectNextSquares(moves, index);
	}

	@Override
	protected final void undoPoint(int index, boolean flag) {
		if (flag) {
			int count = checkers[index] & 0xf;
			setCountAndOwner(checkers, index, count + 1, game.side);
		}
	}

	/**
	 * Adds a checker of player at to and removes one at from, using the count read at from before
	 * either write. Always returns false.
	 */
	@Override
	public final boolean moveOneChecker(byte[] table, int from, int to, byte player) {
		int origin = table[from] & 0xf;
		setCountAndOwner(table, to, (table[to] & 0xf) + 1, player);
		setCountAndOwner(table, from, origin - 1, player);
		return false;
	}

	/**
	 * Expands a move between two board indexes into shorts, each a step with the start index in
	 * the high byte and the end in the low byte. Only a span longer than both moveLimits values is
	 * split. Otherwise, or when unequal values find no matching chain, the single step is
	 * returned.
	 */
	@Override
	public final short[] generateMoves(Vector moves, int from, int to) {
		int origin = moveTable[game.side][from];
		int dest;
		if (to <= 23) {
			dest = moveTable[game.side][to];
		} else {
			dest = -1;
		}
		int span = origin - dest;
		if (span > moveLimits[0] && span > moveLimits[1]) {
			Vector result = new Vector();
			if (moveLimits[0] == moveLimits[1]) {
				// Equal values: steps down by moveLimits[0], clamping the last step to dest.
				// Example for side 0 with 4 and 4 from 12 to 0: steps 12→8, 8→4 and 4→0.
				for (; origin > dest; origin -= moveLimits[0]) {
					int i;
					if ((i = origin - moveLimits[0]) < dest)
						i = dest;
					byte b1 = (byte) moveTable[game.side][origin];
					// dest is -1 only when to is off the board, so a step landing there keeps to
					// itself (24 or 25) instead of a table lookup.
					byte b2 = (byte) (i == -1 ? to : i);
					byte b3 = b2 <= 23 ? (byte) moveTable[game.side][b2]
							: b2;
					result.addElement(new Short((short) (b3 | (b1 << 8))));
				}
				return Checksums.toShortArray(result);
			} else {
				// Unequal values: returns the moves array of the first MoveChain that starts at
				// from, ends at to and passes isCompleteChain.
				for (int i = 0; i < moves.size(); i++) {
					MoveChain chain = (MoveChain) moves.elementAt(i);
					if (chain.getStart(0) == from
							&& chain.getDestination(chain.moves.length - 1) == to
							&& isCompleteChain(chain))
						return chain.moves;
				}
			}
		}
		return new short[] { (short) (((byte) from << 8) | (byte) to) };
	}

	@Override
	public final int getDistance(int first, int last) {
		return last - first;
	}

	@Override
	public final int findNextFreePoint(boolean flag, int max) {
		return flag ? previousFreePoint(max) : nextFreePoint(max);
	}

	@Override
	public final int findPreviousFreePoint(boolean flag, int count) {
		return flag ? nextFreePoint(count)
				: previousFreePoint(count);
	}

	@Override
	public final int findNextPointWith(boolean flag, int first, int second) {
		return flag ? previousPointWith(first, second) : nextPointWith(first, second);
	}
	
	/**
	 * Borne-off counts sit at index 24 for player 0 and 25 for player 1, which matches
	 * getOffPoint0, getOffPoint1 and the 26-slot size.
	 */
	@Override
	public final int countBorneOff(byte[] table, byte player) {
		return table[player + 24] & 0xf;
	}
	
	/**
	 * Weights each checker by its path position plus one, the steps it still needs. Side 0, read
	 * directly at k, goes into pipsWhite; side 1, read through its row, goes into pipsBlack.
	 * updatePips uses the same pairing.
	 */
	@Override
	public final void recountPips() {
		pipsBlack = 0;
		pipsWhite = 0;
		for (int k = 23; k >= 0; k--) {
			int opponent = getCountForOwner(this.checkers, moveTable[1][k], 1);
			int count = getCountForOwner(this.checkers, k, 0);
			pipsBlack += opponent * (k + 1);
			pipsWhite += count * (k + 1);
		}
	}

	/**
	 * Places one checker of game.side on index. Dropping it back on path position 23 clears the
	 * flag that liftChecker set, so a lift that returns to the start is not counted.
	 * bearOffAllowed is re-derived before setPosition(1) and setMaterial(1).
	 */
	@Override
	public final void dropChecker(int index) {
		points = null;
		int count = checkers[index] & 0xf;
		setCountAndOwner(checkers, index, count + 1, game.side);
		if (moveTable[game.side][index] == 23)
			game.moveHistory[(game.getDepth() + 1) * 4 - 1] = 0;
		updateBearOffState();
		game.setPosition(1);
		game.setMaterial(1);
	}

	/**
	 * Reverses the latest recorded move. It reads both points from the record, clears that depth's
	 * flag, moves one checker of game.side from `from` to `to`, frees the dices slot named in the
	 * record, adjusts pips and returns `to`.
	 */
	@Override
	public final int undoMove() {
		// Offsets use the move count from before decDepth, so decDepth has to stay last.
		byte from = game.moveHistory[game.getDepth() * 4 + 1];
		byte to = game.moveHistory[game.getDepth() * 4];
		// Cleared before updateBearOffState so that method's sum no longer includes this byte.
		game.moveHistory[game.getDepth() * 4 - 1] = 0;
		updateBearOffState();
		moveOneChecker(checkers, from, to, game.side);
		dices[game.moveHistory[game.getDepth() * 4 - 2]] = 0;
		// The mover's count drops by path(from) − path(to); when that difference is negative, the
		// count grows instead.
		updatePips(from, to);
		game.decDepth();
		return to;
	}

	@Override
	public final int getChainSum(int from, int to) {
		return from + 1;
	}

	@Override
	public final int getCheckersSize() {
		return 26;
	}

	/**
	 * Side 0 adjusts pipsWhite and side 1 pipsBlack, as in recountPips; any other side value
	 * changes neither.
	 */
	@Override
	public final void updatePips(int point, int captured) {
		int count = getPipDistance(game.side, point, captured);
		switch (game.side) {
		case 0:
			pipsWhite -= count;
			break;
		case 1:
			pipsBlack -= count;
		}
	}

	@Override
	public final int getOffPoint1() {
		return 25;
	}

	@Override
	public final int getOffPoint0() {
		return 24;
	}

	/**
	 * Resets per-turn state: depth goes to 0 and moveSelected, finished and bearOffAllowed go to
	 * false.
	 */
	@Override
	public final void recordMove() {
		game.setDepth(0);
		game.moveSelected = false;
		((BackgammonState) game).finished = false;
		bearOffAllowed = false;
	}

	@Override
	public final int getBarPoint1() {
		return -1;
	}

	@Override
	public final int getBarPoint0() {
		return -1;
	}

	@Override
	protected final int getMaxIndex() {
		return 17;
	}

	@Override
	protected final int getMinIndex() {
		return 12;
	}
	
	/**
	 * Runs the parent setup first, then rebuilds the shared moveTable, in which side 1 maps index
	 * i to (i + 12) mod 24; for example, 0→12 and 15→3.
	 */
	@Override
	public final void initBoard() {
		super.initBoard();
		bearOffAllowed = false;
		moveTable = new int[2][24];
		for (int i = 0; i <= 23; i++) {
			moveTable[0][i] = i; 
		}
		for (int i = 0; i < 12; i++) {
			moveTable[1][i] = i + 12; 
		}
		for (int i = 12; i <= 23; i++) {
			moveTable[1][i] = i - 12; 
		}
	}
}
