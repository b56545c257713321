/*
 * Checks the move generation of a backgammon-style engine. roll returns the legal move sequences
 * as bracketed from>to lists, select returns a point followed by the points reachable from it, and
 * a board string places checkers as point:count plus a colour letter. The tests cover the head
 * rule, the ban on a six-point block, entering from the bar, forcing the larger die and bearing
 * off.
 */
package app.tournament;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the turn generation rests on. */
public class RulesTest {

    @Test
    public void nardyHeadRule() {
        // A double gives one sequence of four moves, two of which leave point 23.
        assertEquals("[23>19,19>15,23>19,19>15]", new Engine(1).roll(4, 4));
        Engine e = new Engine(1);
        e.roll(6, 5);
        e.select(23);
        e.move(17);
        // After one checker has left 23, selecting it again offers no targets. Dropping a checker
        // by hand makes 17 selectable, with 12 as its target.
        assertEquals("23", e.select(23));
        e.g.rules.dropChecker(23);
        assertEquals("17,12", e.select(17));
        e = new Engine(1).board("23:14w 12:1w 11:15b");
        assertEquals("[12>9,9>7] [12>9,23>21] [23>20,12>10] [23>20,20>18]", e.roll(3, 2));
    }

    @Test
    public void nardySixBlockBan() {
        String prime = "[20>19,21>20,22>21,23>22]";
        // With all black checkers on 11 the closing sequence is absent; moving one of them to 12
        // makes the same sequence legal.
        Engine e = new Engine(1).board("18:1w 19:1w 20:1w 21:1w 22:1w 23:10w 11:15b");
        assertEquals(-1, e.roll(1, 1).indexOf(prime));
        e.board("18:1w 19:1w 20:1w 21:1w 22:1w 23:10w 11:14b 12:1b");
        assertTrue(e.roll(1, 1).indexOf(prime) >= 0);
    }

    @Test
    public void enteringFromTheBar() {
        Engine e = new Engine(2).board("24:1w 20:2b 10:14w 0:13b");
        assertEquals("[24>21,10>6] [24>21,21>17]", e.roll(4, 3));
        // While a checker waits on 24, that point is the rearmost for side 0.
        assertEquals(24, e.g.rules.getRearmostPoint((byte) 0));
        assertEquals("24,21,17", e.select(24));
        e = new Engine(2).board("25:1b 0:14b 23:15w");
        e.g.setSide((byte) 1);
        e.roll(3, 3);
        // Side 1 enters from 25 with threes and can reach 2, 5, 8 and 11 in turn.
        assertEquals("25,2,5,8,11", e.select(25));
        assertEquals("[25>2,2>5]", e.move(5));
    }

    @Test
    public void largerDieForced() {
        Engine e = new Engine(2).board("12:1w 0:14w 1:2b 20:13b");
        // Only one die can be played, and the larger one, 6, is chosen.
        assertEquals("[12>6]", e.roll(6, 5));
        assertEquals("0,1", Engine.s(e.g.rules.getDices()));
    }

    @Test
    public void bearOffNeedsAllHomeAndLargerDieOnlyFromTheRear() {
        // The bear-off target is 26 for Engine(2) and 24 for Engine(1), as the expected moves
        // show.
        assertEquals("[5>26,4>26] [5>26,5>0]", new Engine(2).board("5:3w 4:3w 3:3w 2:2w 1:2w 26:2w 12:15b").roll(6, 5));
        assertEquals("[5>26,3>26] [5>26,5>1]", new Engine(2).board("5:5w 4:5w 3:5w 0:2b 12:13b").roll(6, 4));
        assertEquals("[5>24,1>24] [5>24,3>1] [5>24,5>3]", new Engine(1).board("5:4w 3:5w 1:5w 24:1w 11:15b").roll(6, 2));
        // One checker is still outside home, so the 6 brings it to 6 and the 5 moves it on to 1
        // instead of bearing anything off.
        assertEquals("[12>6,6>1]", new Engine(2).board("12:1w 2:14w 20:15b").roll(6, 5));
    }
}
