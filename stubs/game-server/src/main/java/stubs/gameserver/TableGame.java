// Stands in for the game server's game logic: one game of backgammon (gtype 2) or long nardy
// (gtype 1) played with the client's own rules classes, the robot's choices, and the game state
// as the client loads it (GameStateData fields).
package stubs.gameserver;

import app.tournament.BoardRules;
import app.tournament.GameStateBase;
import app.tournament.LogSink;
import app.tournament.MoveChain;
import app.tournament.GameEngine;
import app.tournament.MoveResult;
import app.tournament.MoveSearch;
import app.tournament.OpeningPhase;
import app.tournament.Pair;
import app.tournament.Position;
import app.tournament.RandomSource;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import java.util.Random;
import java.util.Vector;

final class TableGame {
    static final LogSink QUIET = new LogSink() {
        public void debug(String msg) {
        }

        public void error(String msg) {
            System.out.println("rules: " + msg);
        }

        public void info(String msg) {
        }
    };

    final int gtype;
    final GameEngine engine;
    final GameStateBase state;
    private final Random random;

    TableGame(int gtype, Random random) {
        this.gtype = gtype;
        this.random = random;
        engine = gtype == 1 ? new OpeningPhase(new RandomSource(), QUIET) : new BoardRules(new RandomSource(), QUIET);
        state = (GameStateBase) engine.transform(new byte[] {0, 1, 0, 0, -1});
        state.clearCubeOwner();
        state.clearDoubleCount();
    }

    Position rules() {
        return state.getRules();
    }

    /** The dice of the side to move, as the client takes them: the number of dice it can play. */
    int roll(int d0, int d1) {
        rules().setEndpoints((byte) d0, (byte) d1);
        rules().setDiceState(-1, (byte) 0);
        engine.prepare(state);
        state.setPosition(3);
        return state.getTotalMoves();
    }

    boolean forced() {
        return GameEngine.hasForcedMove(state);
    }

    /** One of the side's legal moves for its dice, as a move history. */
    byte[] chooseMove() {
        int n = state.getTotalMoves();
        byte[] history = new byte[4 * n + 4];
        history[1] = (byte) n;
        Vector chains = state.getSearch().moveList;
        short[] moves = ((MoveChain) chains.elementAt(random.nextInt(chains.size()))).moves;
        for (int i = 0, d = 1; i < moves.length && d <= n; i++) {
            if (moves[i] != 0) {
                history[4 * d] = (byte) (moves[i] >> 8);
                history[4 * d + 1] = (byte) (moves[i] & 0xff);
                d++;
            }
        }
        return history;
    }

    /**
     * Plays a move history for the side to move, step by step as the client replays an opponent's
     * move; the winner's score (1 to 3) when it ends the game, else 0.
     */
    int play(byte[] history) {
        int n = history[1];
        state.setHistory(history);
        state.setTotalMoves(n);
        state.setDepth(0);
        MoveSearch search = state.getSearch();
        for (int d = 1; d <= n; d++) {
            int from = history[4 * d];
            if (state.getDepth() == 0) {
                search.evaluate(state, from);
            }
            rules().liftChecker(from);
            state.setPosition(4);
            Vector open = search.lastRecordedChains();
            short[] steps = rules().applyMoves(from, history[4 * d + 1], open);
            if (state.getDepth() < n) {
                search.history.addElement(MoveSearch.extendChains(open, new MoveChain(steps)));
            }
        }
        rules().clearPoints();
        Pair result = engine.buildMove(state);
        return result == null ? 0 : ((MoveResult) result).getScore();
    }

    /** The turn passes to the other side. */
    void endTurn() {
        state.switchSide();
        rules().recordMove();
    }

    int pips(int colour) {
        return colour == 0 ? rules().getPipsWhite() : rules().getPipsBlack();
    }

    int borneOff(int colour) {
        return rules().checkers[rules().getOffPoint0() + colour] & 0x0F;
    }

    /**
     * The board as a small PNG: points 12 to 23 along the top, 11 to 0 along the bottom, up to five
     * discs a point with the count under a taller stack; the borne-off counts underneath.
     */
    byte[] snapshot() throws IOException {
        BufferedImage img = new BufferedImage(250, 190, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x8B5A2B));
        g.fillRect(0, 0, 250, 190);
        byte[] c = rules().checkers;
        for (int p = 0; p < 24; p++) {
            boolean top = p >= 12;
            int col = top ? p - 12 : 11 - p;
            int x = 5 + col * 20;
            g.setColor(col % 2 == 0 ? new Color(0xE8D8A8) : new Color(0x2E6B3A));
            g.fillPolygon(new int[] {x, x + 20, x + 10}, new int[] {top ? 0 : 170, top ? 0 : 170, top ? 80 : 90}, 3);
            int n = Position.getCount(c, p);
            g.setColor(Position.getOwner(c, p) == 0 ? Color.WHITE : Color.RED);
            for (int i = 0; i < Math.min(n, 5); i++) {
                g.fillOval(x + 2, top ? 1 + i * 16 : 153 - i * 16, 16, 16);
            }
            if (n > 5) {
                g.drawString(String.valueOf(n), x + 4, top ? 95 : 85);
            }
        }
        g.setColor(Color.BLACK);
        g.drawString("off " + borneOff(0) + " - " + borneOff(1), 5, 185);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /**
     * The game state as the client loads it: state (6 before the opening roll, 8 waiting for a
     * roll, 1 the viewer's own move, with checkers to choose, 3 otherwise), the side, cube, dice and board.
     */
    byte[] stateBytes(int position, boolean rolled) throws IOException {
        Position r = rules();
        return GameServer.message(out -> {
            out.writeInt32(1, position);
            out.writeInt32(2, position == 1 ? 1 : 0);
            out.writeInt32(3, gtype);
            out.writeInt32(5, state.getSide());
            out.writeBool(6, false);
            out.writeInt32(7, state.getCubeOwner());
            out.writeInt32(8, 0);
            out.writeInt32(9, 0);
            out.writeInt32(10, state.getDoubleCount());
            if (rolled) {
                out.writeByteArray(11, state.getHistory());
            }
            out.writeByteArray(12, r.checkers.clone());
            out.writeByteArray(13, r.moveLimits.clone());
            out.writeByteArray(14, r.dices.clone());
            out.writeBool(15, false);
        });
    }
}
