/*
 * Checks each engine job through the Engine helper for both rule sets. The cases cover the opening
 * board with its pip totals and checksums, listing legal turns, and rolls with no or only one
 * playable die. They also cover lifting and dropping a checker, playing a step, hitting to 24 and
 * undoing, and bearing off to a scored result. playOut drives whole turns of 6-6 for side 0, so
 * scoring is checked on played end positions as well as hand-set ones.
 */
package app.tournament;

import static org.junit.Assert.*;

import org.junit.Test;

/** One test per job, through the engines as BackgammonGameLogic joins them (gtype 1 nardy, 2 backgammon). */
public class EngineJobsTest {

    @Test
    public void newGame() {
        Engine bg = new Engine(2), nd = new Engine(1);
        assertEquals("0:2b 5:5w 7:3w 11:5b 12:5w 16:3b 18:5b 23:2w", bg.board());
        assertEquals(8, bg.g.getPosition());
        assertEquals(167, bg.g.rules.pipsWhite);
        assertEquals(167, bg.g.rules.pipsBlack);
        assertEquals(-3423, bg.g.rules.getChecksum());
        // Changing only the last byte of the start message gives position 6 instead of 8.
        assertEquals(6, ((GameStateBase) bg.rules.transform(new byte[] {0, 1, 0, 0, -1})).getPosition());
        assertTrue(nd.g instanceof BackgammonState);
        assertEquals("11:15b 23:15w", nd.board());
        assertEquals(360, nd.g.rules.pipsBlack);
        assertEquals(-27295, nd.g.rules.getChecksum());
    }

    @Test
    public void legalTurns() {
        Engine bg = new Engine(2), nd = new Engine(1);
        // A 3-1 from the opening yields 16 distinct turns, among them 7>4,5>4 and 23>20,20>19.
        String turns = bg.roll(3, 1);
        assertEquals(16, bg.g.search.moveList.size());
        assertTrue(turns.indexOf("[7>4,5>4]") >= 0 && turns.indexOf("[23>20,20>19]") >= 0);
        assertEquals("0,2,0,0,0,0,0,0,0,0,0,0", Engine.s(bg.g.moveHistory));
        // Nardy's 6-6 here yields a single turn of two steps from 23 to 17, and totalMoves counts
        // those 2 steps.
        assertEquals("[23>17,23>17]", nd.roll(6, 6));
        assertEquals(2, nd.g.totalMoves);
    }

    @Test
    public void noLegalMove() {
        // Side 0's only movable checker is on 24 and side 1 holds every point from 18 to 23 with
        // two checkers, so the roll 6-5 yields no turn.
        Engine e = new Engine(2).board("24:1w 10:14w 18:2b 19:2b 20:2b 21:2b 22:2b 23:2b");
        assertEquals("", e.roll(6, 5));
        assertEquals(0, e.g.totalMoves);
        assertEquals("1,1", Engine.s(e.g.rules.getDices()));
    }

    @Test
    public void onlyOneDiePlayable() {
        Engine e = new Engine(2).board("10:15w 4:2b 2:2b");
        // With the 6, 10>4 lands on side 1's pair on 4; with the 2, 10>8 is open but a following
        // 8>2 lands on the pair on 2, so only the single step 10>8 remains.
        assertEquals("[10>8]", e.roll(6, 2));
        assertEquals(1, e.g.totalMoves);
        assertEquals("1,0", Engine.s(e.g.rules.getDices()));
        assertTrue(GameEngine.hasForcedMove(e.g));
    }

    @Test
    public void selectCheckerAndPutBack() {
        Engine e = new Engine(2);
        e.roll(3, 1);
        // The start point comes first, then the reachable points: 6 by the 1, 3 by both dice and 4
        // by the 3.
        assertEquals("7,6,3,4", e.select(7));
        // Lifting takes the checker off the board, so point 7 drops from 3 to 2 until it is
        // dropped or played.
        assertEquals(2, Position.getCount(e.g.rules.checkers, 7));
        e.g.rules.dropChecker(7);
        assertNull(e.g.rules.getPoints());
        assertEquals(3, Position.getCount(e.g.rules.checkers, 7));
        assertEquals(1, e.g.getPosition());
    }

    @Test
    public void applyMove() {
        Engine bg = new Engine(2), nd = new Engine(1);
        bg.roll(3, 1);
        bg.select(7);
        // Selecting 7 and playing to 3 uses both dice as two steps, 7>6 then 6>3.
        assertEquals("[7>6,6>3]", bg.move(3));
        assertEquals("0:2b 3:1w 5:5w 7:2w 11:5b 12:5w 16:3b 18:5b 23:2w", bg.board());
        assertEquals("0,2,1,0,7,6,0,0,6,3,0,0", Engine.s(bg.g.moveHistory));
        assertEquals("1,1", Engine.s(bg.g.rules.getDices()));
        // 167 − (1 + 3) = 163.
        assertEquals(163, bg.g.rules.pipsWhite);
        nd.roll(6, 5);
        nd.select(23);
        assertEquals("[23>17,17>12]", nd.move(12));
        assertEquals("11:15b 12:1w 23:14w", nd.board());
        // 360 − (6 + 5) = 349.
        assertEquals(349, nd.g.rules.pipsWhite);
    }

    @Test
    public void hitToBarAndUndo() {
        String start = "0:2b 3:1w 5:4w 7:3w 11:5b 12:5w 16:3b 18:5b 23:2w";
        Engine e = new Engine(2).board(start);
        e.g.setSide((byte) 1);
        e.roll(3, 1);
        e.select(0);
        // Side 1's step lands on side 0's single checker on 3, which moves to 24 and raises side
        // 0's pips to 186.
        assertEquals("[0>3]", e.move(3));
        assertEquals("0:1b 3:1b 5:4w 7:3w 11:5b 12:5w 16:3b 18:5b 23:2w 24:1w", e.board());
        assertEquals(1, e.g.moveHistory[3]);
        assertEquals(186, e.g.rules.pipsWhite);
        // Undo returns 0 and restores the board string exactly, including the checker on 24.
        assertEquals(0, e.g.rules.undoLastMoves());
        assertEquals(start, e.board());
    }

    @Test
    public void bearOffToTheEndAndScore() {
        Engine bg = new Engine(2).board("1:3w 2:3w 3:3w 4:3w 5:3w 25:1b 12:14b");
        // Side 1 still has a checker on 25 when side 0 finishes, which scores 3.
        assertEquals(3, playOut(bg).getScore());
        assertTrue(bg.g.rules.hasBorneOff((byte) 0) && !bg.g.rules.hasBorneOff((byte) 1));
        // With all of side 0 on 26 and side 1 untouched the score is 2, and one side 1 checker on
        // 27 lowers it to 1.
        bg.board("26:15w 12:15b");
        assertEquals(2, ((MoveResult) bg.rules.buildMove(bg.g)).getScore());
        bg.board("26:15w 12:14b 27:1b");
        assertEquals(1, ((MoveResult) bg.rules.buildMove(bg.g)).getScore());
        Engine nd = new Engine(1).board("1:3w 2:3w 3:3w 4:3w 5:3w 11:15b");
        MoveResult r = playOut(nd);
        assertEquals(2, r.getScore());
        // The result's first element is side 0's piece, the side that bore off.
        assertSame(nd.g.pieceOfColor((byte) 0), r.first());
        nd.board("24:15w 11:14b 25:1b");
        assertEquals(1, ((MoveResult) nd.rules.buildMove(nd.g)).getScore());
    }

    /** Side 0 rolls 6-6 and plays the first legal turn until the game ends. */
    private static MoveResult playOut(Engine e) {
        // Four turns of 6-6 are assumed to be enough to end each played-out game.
        for (int turn = 0; turn < 4; turn++) {
            e.roll(6, 6);
            MoveChain m = (MoveChain) e.g.search.moveList.firstElement();
            for (int i = 0; m.hasMoveAt(i); i++) {
                // buildMove returns null while the game is still running, so every step is checked
                // to come before the end.
                assertNull(e.rules.buildMove(e.g));
                e.select(m.getStart(i));
                e.move(m.getDestination(i));
            }
            // recordMove commits the finished turn before the next roll.
            e.g.rules.recordMove();
        }
        return (MoveResult) e.rules.buildMove(e.g);
    }
}
