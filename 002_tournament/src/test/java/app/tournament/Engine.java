/*
 * Wraps one rules engine and its game state so tests can set a board, roll chosen dice, pick a
 * checker and play it, in the call order the game uses: roll once, then select and move for each
 * step. board reads and writes a compact text form, and the static formatters turn move chains and
 * arrays into the strings the tests compare.
 */
package app.tournament;

import java.util.Vector;

/** Test helper: drives the rules engine the way BackgammonGameLogic does. */
final class Engine {
    /**
     * Debug and info are dropped, while an engine error throws AssertionError so the test fails at
     * once.
     */
    static final LogSink LOG = new LogSink() {
        public void debug(String m) { }
        public void error(String m) { throw new AssertionError(m); }
        public void info(String m) { }
    };
    final GameEngine rules;
    final GameStateBase g;

    /** gtype 1 = long nardy, 2 = backgammon; side 0 moves first. */
    Engine(int gtype) {
        // Any gtype other than 1 yields BoardRules, so the value 2 is never checked.
        rules = gtype == 1 ? (GameEngine) new OpeningPhase(new RandomSource(), LOG) : new BoardRules(new RandomSource(), LOG);
        // transform turns the start message into the state that every later call mutates in place.
        g = (GameStateBase) rules.transform(new byte[] {0, 1, 0, 0, 0});
    }

    /** Replaces the board, e.g. "5:3w 26:2w 0:2b" (w = side 0, b = side 1). */
    Engine board(String spec) {
        byte[] c = g.rules.checkers;
        // All points are emptied first, so points missing from spec end up empty.
        for (int i = 0; i < c.length; i++) c[i] = 0;
        String[] parts = spec.split(" ");
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            int k = p.indexOf(':');
            // For "5:3w" the point is 5, the count is the text between ':' and the last character
            // (3), and the owner is 0, because only a trailing b gives 1.
            Position.setCountAndOwner(c, Integer.parseInt(p.substring(0, k)),
                    Integer.parseInt(p.substring(k + 1, p.length() - 1)), (byte) (p.endsWith("b") ? 1 : 0));
        }
        // Pip totals are recomputed to match the new board, since tests compare pipsWhite and
        // pipsBlack after this.
        g.rules.recountPips();
        return this;
    }

    String board() {
        StringBuffer b = new StringBuffer();
        byte[] c = g.rules.checkers;
        // Empty points are skipped and points come in ascending order, so the output uses
        // board(spec)'s format and can be fed back to it.
        for (int i = 0; i < c.length; i++)
            if (Position.getCount(c, i) > 0)
                b.append(b.length() > 0 ? " " : "").append(i + ":" + Position.getCount(c, i) + (Position.getOwner(c, i) == 0 ? "w" : "b"));
        return b.toString();
    }

    /** Rolls d0-d1 for the side to move and returns the legal turns. */
    String roll(int d0, int d1) {
        // The dice are placed directly rather than rolled, so the test chooses them.
        g.rules.setEndpoints((byte) d0, (byte) d1);
        g.rules.setDiceState(-1, (byte) 0);
        rules.prepare(g);
        g.setPosition(2);
        // prepare fills search.moveList with every legal turn, and an empty list gives an empty
        // string.
        return chains(g.search.moveList);
    }

    /** Selects the checker on from (evaluate + liftChecker) and returns its targets. */
    String select(int from) {
        // Evaluation runs only at depth 0, before the first step of a turn.
        if (g.getDepth() == 0) g.search.evaluate(g, from);
        g.rules.liftChecker(from);
        return s(g.rules.getPoints());
    }

    /** Plays from→to after select(from); returns the die steps. */
    String move(int to) {
        byte[] d = g.rules.getDices();
        // Every die entry other than 1 is set to 2 before the step is applied.
        for (int j = 0; j < d.length; j++) if (d[j] != 1) d[j] = 2;
        Vector open = g.search.lastRecordedChains();
        // getPoints()[0] is the lifted checker's point, which is why select must come before move.
        short[] steps = g.rules.applyMoves(g.rules.getPoints()[0], to, open);
        // The played chain is appended to the history only while the turn still has steps left.
        if (g.getDepth() < g.totalMoves) g.search.history.addElement(MoveSearch.extendChains(open, new MoveChain(steps)));
        return chains(new MoveChain(steps));
    }

    static String chains(Vector v) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++) b.append(i > 0 ? " " : "").append(chains((MoveChain) v.elementAt(i)));
        return b.toString();
    }

    static String chains(MoveChain c) {
        StringBuffer b = new StringBuffer("[");
        for (int i = 0; c.hasMoveAt(i); i++) b.append(i > 0 ? "," : "").append(c.getStart(i) + ">" + c.getDestination(i));
        return b.append(']').toString();
    }

    static String s(int[] a) {
        StringBuffer b = new StringBuffer();
        // A null array gives an empty string, while the byte version below needs a non-null array.
        for (int i = 0; a != null && i < a.length; i++) b.append(i > 0 ? "," : "").append(a[i]);
        return b.toString();
    }

    static String s(byte[] a) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < a.length; i++) b.append(i > 0 ? "," : "").append(a[i]);
        return b.toString();
    }
}
