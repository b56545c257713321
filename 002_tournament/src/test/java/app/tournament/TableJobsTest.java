/*
 * Runs the client's table screens end to end without a network. start swaps the network and
 * statistics connectors for ones that record each outgoing envelope in sent or asked and decode
 * incoming bytes in-process, and it sets a user and two flags. Helpers build table descriptions
 * and game events, feed them as server messages under the client lock, and let a canvas tick in 50
 * ms steps. play opens a table, sits down and starts a game against Robot from a given board and
 * dice, and the game tests build on it. tableId is shared and bumped before each new table, so
 * each one opens under a fresh id.
 */
package app.tournament;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The games list, a table played through its canvas and statistics requests. */
public class TableJobsTest {
    /**
     * Each envelope sent through the network sink, in order; lastSent reads its last element.
     */
    static final Vector sent = new Vector();
    /**
     * Each envelope sent through the statistics sink, so tests can count the stats requests.
     */
    static final Vector asked = new Vector();
    /**
     * Starts above the ids 1 to 4 that the games-list test uses.
     */
    static long tableId = 40;

    @BeforeClass
    public static void start() throws Exception {
        ClientStartTest.start();
        synchronized (ClientLock.getLock()) {
            MessageSink sink = new MessageSink() {
                public void send(MessageHandler handler, byte[] envelope) {
                    sent.addElement(envelope);
                }
            };
            // decode hands incoming bytes back to the network itself, while anything it sends ends
            // up in sent.
            Network.get().connector = new Connector(sink) {
                public void decode(byte[] e) throws ProtocolException {
                    Network.get().decode(e);
                }
            };
            // The real statistics connector is kept so replies are still decoded by it; only its
            // sending is redirected into asked.
            final Connector stats = StatsClient.get().open();
            StatsClient.get().connector = new Connector(new MessageSink() {
                public void send(MessageHandler handler, byte[] envelope) {
                    asked.addElement(envelope);
                }
            }) {
                public void decode(byte[] e) throws ProtocolException {
                    stats.decode(e);
                }
            };
            UserSession.current().userName = "ann";
            UserSession.current().userId = 5;
            FeatureFlags.setBoolean(AppConstants.rmsName, "1.0.0", "autoroll", false, true);
            FeatureFlags.setBoolean(AppConstants.rmsName, "1.0.0", "automove", false, true);
        }
    }

    /**
     * Serializes one session parameter. Type 4 also sets the boolean, true for any nonzero value;
     * other types leave it null.
     */
    static byte[] param(String name, int type, int value) {
        ParamValue v = new ParamValue();
        v.intValue = new Integer(value);
        v.boolValue = type == 4 ? new Boolean(value != 0) : null;
        return new SessionParameter(name, v, type, "", "").toBytes();
    }

    /**
     * Field 3 names the table "T" plus its id, four parameters and a chips section follow, then
     * places 1 and 2. A given player sits on place 2 with id 77. Field 7 is 1 when a player is
     * given and 2 otherwise.
     */
    static byte[] table(long id, String player) {
        MessageBuilder b = MessageBuilder.create().writeLong(1, id).put(3, "T" + id).addField(4, param("gtype", 2, 2))
                .addField(4, param("stake", 2, 10)).addField(4, param("minbuyin", 2, 100)).addField(4, param("movetime", 2, 60000))
                .addField(5, MessageBuilder.create().put(1, "chips").addField(2, param("minbuyin", 2, 100)).build());
        for (int p = 1; p <= 2; p++) {
            MessageBuilder place = MessageBuilder.create().writeInt(1, p);
            if (p == 2 && player != null) {
                place.addField(4, MessageBuilder.create().put(1, player).writeLong(2, 77).build());
            }
            b.addField(6, place.build());
        }
        return b.writeInt(7, player == null ? 2 : 1).build();
    }

    /** Leaves the open tables, then the server's message. */
    static void open(byte[] table) throws ProtocolException {
        // Each open game canvas is closed in turn, so the reply below opens a new table instead of
        // landing on an old one.
        synchronized (ClientLock.getLock()) {
            while (ScreenRegistry.current() instanceof GameCanvas) {
                ((GameCanvas) ScreenRegistry.current()).close(0);
            }
        }
        // Server message 3 carries a body with field 1 set to 1 and the table description in field
        // 2.
        server(3, MessageBuilder.create().addField(1, MessageBuilder.create().writeInt(1, 1).build()).addField(2, table).build());
    }

    static void server(int kind, byte[] body) throws ProtocolException {
        synchronized (ClientLock.getLock()) {
            // The body is wrapped as field kind and decoded at once, under the client lock.
            Network.get().decode(MessageBuilder.create().addField(kind, body).build());
        }
    }

    /**
     * Each table event starts with the current tableId and the event type; callers add seats and
     * payloads.
     */
    static MessageBuilder event(int type) {
        return MessageBuilder.create().writeLong(1, tableId).writeInt(2, type);
    }

    /**
     * Event 27 for a place carries a move of the given type, with data in field 2 only when it is
     * given.
     */
    static void move(int place, int type, byte[] data) throws ProtocolException {
        MessageBuilder m = MessageBuilder.create().writeInt(1, type);
        server(4, event(27).writeInt(3, place).addField(6, (data == null ? m : m.addField(2, data)).build()).build());
    }

    /** Lets the table's window run for ms. */
    static void run(GameCanvas gc, int ms) throws InterruptedException {
        // Each tick runs under the lock, and the sleep between ticks runs without it so other
        // threads can take it; 1800 ms gives 36 ticks.
        for (int t = 0; t < ms; t += 50) {
            synchronized (ClientLock.getLock()) {
                gc.tick(50);
            }
            Thread.sleep(50);
        }
    }

    /** The kind of the last request sent, and its move type for a move. */
    static String lastSent() throws ProtocolException {
        // The outer field number is the request kind. For kind 7 the body is scanned for field 2,
        // and the first field inside it is the move type. Any other kind, or a kind 7 without
        // field 2, is reported as "kind N".
        ProtoReader r = ProtoReader.newInstance((byte[]) sent.lastElement());
        int kind = r.readTag() >>> 3;
        ProtoReader body = ProtoReader.newInstance(r.readBytes());
        for (int tag = body.readTag(); kind == 7 && tag != 0; tag = body.readTag()) {
            if (tag >>> 3 == 2) {
                ProtoReader m = ProtoReader.newInstance(body.readBytes());
                m.readTag();
                return "move " + m.readInt32();
            }
            body.skipField(tag);
        }
        return "kind " + kind;
    }

    /** A new table, the player on place 1 against Robot, the game started and opened with d0-d1. */
    static GameCanvas play(int d0, int d1) throws Exception {
        // Starts from the initial board of an Engine(2).
        return play(d0, d1, new Engine(2).g.rules.checkers);
    }

    /** The same on the given board. */
    static GameCanvas play(int d0, int d1, byte[] board) throws Exception {
        // A fresh id each time. Key 49 pressed twice must send kind 5, and the server's event -1
        // for place 1 follows.
        tableId++;
        open(table(tableId, null));
        GameCanvas gc;
        synchronized (ClientLock.getLock()) {
            gc = (GameCanvas) ScreenRegistry.current();
            gc.onKeyPressed(49);
            gc.onKeyPressed(49);
        }
        assertEquals("kind 5", lastSent());
        server(4, event(-1).writeInt(3, 1).build());
        run(gc, 100);
        // Keys 51 and 42 together must add exactly one request, of kind 9.
        int before = sent.size();
        synchronized (ClientLock.getLock()) {
            gc.onKeyPressed(51);
            gc.onKeyPressed(42);
        }
        assertEquals(before + 1, sent.size());
        assertEquals("kind 9", lastSent());
        // Event 29 puts Robot on place 2; events 17 and 13 then follow with their numbers in
        // fields 8 and 9.
        server(4, event(29).writeInt(3, 2).put(4, "Robot").addField(15, MessageBuilder.create().put(1, "Robot").writeLong(2, 77).build()).build());
        server(4, event(17).writeLong(8, 1000).build());
        server(4, event(13).writeLong(9, 5).build());
        // Transforming this byte array gives a fresh state whose move limits and dice are copied
        // into the saved game, so only the board comes from the caller.
        GameStateBase start = (GameStateBase) new BoardRules(new RandomSource(), AppLog.get()).transform(new byte[] {0, 1, 0, 0, -1});
        // The saved state of event 12 carries the board in field 12, the move limits in 13 and the
        // dice in 14.
        byte[] state = MessageBuilder.create().writeInt(1, 6).writeInt(2, 0).writeInt(3, 2).writeInt(5, 0).writeBool(6, false)
                .writeInt(7, -1).writeInt(8, 0).writeInt(9, 0).writeInt(10, -1).addField(12, board)
                .addField(13, start.getRules().moveLimits).addField(14, start.getRules().dices).build();
        MessageBuilder saved = MessageBuilder.create().addField(1, state);
        // Place p gets index p - 1: place 1 gets 0, place 2 gets 1.
        for (int p = 1; p <= 2; p++) {
            saved.addField(3, MessageBuilder.create().addField(1, MessageBuilder.create().writeInt(1, p - 1).build()).writeInt(2, p).build());
        }
        server(4, event(12).addField(14, saved.build()).build());
        // Place 1's type 2 move carries the two dice, and the canvas then runs 1800 ms before the
        // test takes over.
        move(1, 2, new byte[] {(byte) d0, (byte) d1});
        run(gc, 1800);
        return gc;
    }

    @Test
    public void gamesListDescriptionAndCreate() throws Exception {
        TableScreen list;
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.show(533, true);
            list = (TableScreen) ScreenRegistry.current();
        }
        // Three tables are listed, and focus goes to row 2, the table with id 3.
        server(1, MessageBuilder.create().addField(1, table(1, null)).addField(1, table(2, "bob")).addField(1, table(3, null)).build());
        synchronized (ClientLock.getLock()) {
            Grid grid = (Grid) list.content;
            assertEquals(3, grid.getRowCount());
            assertEquals("1/2", ((Label) grid.getCell(3, 1)).getText());
            ClientLock.focus(grid.getCell(0, 2));
        }
        // The new list drops table 1, so table 3 moves up to row 1 and the selection must follow
        // it there.
        server(1, MessageBuilder.create().addField(1, table(2, "bob")).addField(1, table(3, null)).addField(1, table(4, null)).build());
        ActionHandler about;
        synchronized (ClientLock.getLock()) {
            assertEquals(1, list.getSelectedIndex());
            list.dispatchKey(8);
            about = (ActionHandler) ScreenRegistry.current();
            assertEquals("T3", about.title);
            String text = ((Label) ((FrameContainer) about.content).getChild(0)).getText();
            assertTrue(text, text.startsWith(" _in _bg _withdoubling") && text.endsWith("_players: "));
        }
        server(1, MessageBuilder.create().addField(1, table(3, null)).build());
        synchronized (ClientLock.getLock()) {
            // Soft key 7 sends kind 3, whose body's first field is the table id 3, read as a
            // 64-bit integer.
            about.softKey(7);
            ProtoReader r = ProtoReader.newInstance((byte[]) sent.lastElement());
            assertEquals(3, r.readTag() >>> 3);
            r = ProtoReader.newInstance(r.readBytes());
            r.readTag();
            assertEquals(3, r.readInt64());
            ScreenRegistry.close(361, true);
            // Child 3 of the create-table form starts checked, and button 4 sends kind 2.
            list.onItemSelected(new MenuItem("_createtable", BitmapFont.getDefault()), null);
            FrameContainer form = (FrameContainer) list.content;
            assertTrue(((ActionDialog) form.getChild(3)).isChecked());
            ((Button) form.getChild(4)).activate();
            assertEquals("kind 2", lastSent());
            ScreenRegistry.close(361, true);
            list.close(0);
        }
    }

    @Test
    public void sitRollMoveByKeysUndoAndConfirm() throws Exception {
        GameCanvas gc = play(3, 1);
        BackgammonGameLogic g = gc.game;
        synchronized (ClientLock.getLock()) {
            // The player holds place 1, and with 3 and 1 rolled the cursor starts on 23.
            assertEquals(1, g.placeNumber);
            assertEquals(1, g.game2.getPosition());
            byte[] board = g.game2.getRules().checkers;
            assertEquals(23, gc.moveController.selectedPoint);
            // These keys put one checker on 22, and key 51 takes it back, leaving two on 23 and
            // none on 22.
            gc.onKeyPressed(53);
            gc.onKeyPressed(2);
            gc.onKeyPressed(53);
            assertEquals(1, Position.getCount(board, 22));
            gc.onKeyPressed(51);
            assertEquals(0, Position.getCount(board, 22));
            assertEquals(2, Position.getCount(board, 23));
            gc.onKeyPressed(53);
            gc.onKeyPressed(2);
            gc.onKeyPressed(53);
            gc.onKeyPressed(53);
            assertEquals(15, g.game2.getPosition());
            // Key 49 sends move type 5.
            gc.onKeyPressed(49);
            assertEquals("move 5", lastSent());
            assertEquals(3, g.game2.getPosition());
        }
        // Robot's dice come as a type 4 move, then its checkers' move as type 5.
        move(2, 4, new byte[] {5, 2});
        run(gc, 1300);
        byte[] robot = {0, 2, 0, 0, 11, 16, 0, 0, 0, 2, 0, 0};
        move(2, 5, robot);
        run(gc, 2500);
        synchronized (ClientLock.getLock()) {
            assertEquals(1, Position.getCount(g.game2.getRules().checkers, 2));
            assertEquals(8, g.game2.getPosition());
            // Key 49 opens a question whose soft key 7 sends move type 6.
            gc.onKeyPressed(49);
            ((ActionHandler) ScreenRegistry.current()).softKey(7);
        }
        assertEquals("move 6", lastSent());
        // A server move of type 8 is answered with move 3 on its own, and key 51 afterwards sends
        // nothing.
        move(2, 8, null);
        run(gc, 200);
        assertEquals("move 3", lastSent());
        int before = sent.size();
        synchronized (ClientLock.getLock()) {
            gc.onKeyPressed(51);
        }
        assertEquals(before, sent.size());
    }

    @Test
    public void bearOffCursorOnAFlippedBoard() throws Exception {
        // Five points with three checkers each; with 6 and 5 rolled the cursor starts on 5, these
        // keys lead it to 0, and key 50 lands on 26.
        GameCanvas gc = play(6, 5, new Engine(2).board("5:3w 4:3w 3:3w 2:3w 1:3w 12:15b").g.rules.checkers);
        synchronized (ClientLock.getLock()) {
            assertEquals(5, gc.moveController.selectedPoint);
            gc.onKeyPressed(53);
            gc.onKeyPressed(55);
            gc.onKeyPressed(56);
            assertEquals(0, gc.moveController.selectedPoint);
            gc.onKeyPressed(50);
            assertEquals(26, gc.moveController.selectedPoint);
        }
    }

    @Test
    public void nextPartyStartsWithTheTablesMoveTime() throws Exception {
        // Event 13 with a new value in field 9 gives both places the table's movetime of 60000.
        GameCanvas gc = play(3, 1);
        server(4, event(13).writeLong(9, 6).build());
        run(gc, 200);
        assertEquals(60000, gc.game.getPlaceById(1).moveTime);
        assertEquals(60000, gc.game.getPlaceById(2).moveTime);
    }

    @Test
    public void doubleAndResignationAnswered() throws Exception {
        // Robot's type 6 move opens a question. Soft key 7 answers it with 8, and soft key 8
        // answers the next type 9 with 10. A further type 9 leaves the canvas busy until result
        // event 15 arrives.
        GameCanvas gc = play(1, 3);
        move(2, 6, null);
        run(gc, 200);
        synchronized (ClientLock.getLock()) {
            assertEquals(14, gc.game.game2.getPosition());
            ((ActionHandler) ScreenRegistry.current()).softKey(7);
        }
        assertEquals("move 8", lastSent());
        move(2, 9, null);
        run(gc, 200);
        synchronized (ClientLock.getLock()) {
            ((ActionHandler) ScreenRegistry.current()).softKey(8);
        }
        assertEquals("move 10", lastSent());
        move(2, 9, null);
        run(gc, 200);
        assertTrue(gc.busy);
        server(4, event(15).addField(13, result("Robot", "loose", 1, -10)).addField(13, result(Platform.userName(), "win", 1, 10)).build());
        run(gc, 300);
        assertFalse(gc.busy);
    }

    /**
     * One result line: name, outcome, a type, then points and money, a rating of 1500 + money and
     * a rating change equal to money; money 20 gives 1520.
     */
    static byte[] result(String name, String outcome, int points, int money) {
        return MessageBuilder.create().put(1, name).put(2, outcome).put(3, "ordinary").addField(4, param("points", 2, points))
                .addField(4, param("money", 2, money)).addField(4, param("rating", 2, 1500 + money)).addField(4, param("drating", 2, money)).build();
    }

    @Test
    public void resultWindowFromResults() throws Exception {
        GameCanvas gc = play(3, 1);
        // A status listener is registered, then server message 7 arrives before the result.
        Network.get().registerListener(StatusListener.class, new VipStatusListener(null), true);
        server(7, MessageBuilder.create().writeInt(1, 1).writeInt(2, 1).build());
        server(4, event(15).addField(13, result("Robot", "loose", 2, -20)).addField(13, result(Platform.userName(), "win", 2, 20)).build());
        run(gc, 300);
        synchronized (ClientLock.getLock()) {
            GameResultWindow w = (GameResultWindow) ScreenRegistry.current();
            assertFalse(gc.game.queueReady);
            StringBuffer text = new StringBuffer();
            FrameContainer lines = (FrameContainer) w.content;
            for (int i = 0; i < lines.getChildCount(); i++) {
                // Children that are not labels are written as "|", so the expected prefix also
                // shows the window's layout.
                text.append(lines.getChild(i) instanceof Label ? ((Label) lines.getChild(i)).getText() : "|");
            }
            assertTrue(text.toString(), text.toString().startsWith("\n_gameover!\nann _won _wgammon!|_yourwin: 20 Chips \nann: R: 1520(+20)"));
            assertEquals(1, gc.game.gameState);
            // Soft key 7 opens the congratulations window and sends kind 11; queueReady is true
            // only after further ticks.
            w.softKey(7);
            assertEquals("_congratulations", ((ActionHandler) ScreenRegistry.current()).title);
            ((ActionHandler) ScreenRegistry.current()).close(0);
        }
        assertEquals("kind 11", lastSent());
        run(gc, 200);
        assertTrue(gc.game.queueReady);
    }

    @Test
    public void messageLineShowsAtTheNextTableAfterAResult() throws Exception {
        GameCanvas gc = play(3, 1);
        server(4, event(15).addField(13, result("Robot", "loose", 1, -10)).addField(13, result(Platform.userName(), "win", 1, 10)).build());
        run(gc, 300);
        synchronized (ClientLock.getLock()) {
            ((GameResultWindow) ScreenRegistry.current()).softKey(8);
        }
        tableId++;
        open(table(tableId, null));
        // The new canvas is painted into an off-screen image of the layout's size. The rows above
        // the top panel are scanned for the accent colour, with the alpha byte masked off.
        Image shot = Image.createImage(Layout.width, Layout.height);
        synchronized (ClientLock.getLock()) {
            GameCanvas other = (GameCanvas) ScreenRegistry.current();
            other.showMessage("bob: sits down at place 2");
            other.paint(shot.getGraphics());
        }
        int[] top = new int[Layout.width * Layout.topPanelY];
        shot.getRGB(top, 0, Layout.width, 0, 0, Layout.width, Layout.topPanelY);
        boolean line = false;
        for (int i = 0; i < top.length; i++) {
            line |= (top[i] & 0xffffff) == Resources.ACCENT_COLOR;
        }
        assertTrue(line);
    }

    /** The server's reply 8: a game's last position, an 8x8 PNG; SnapshotListener shows it. */
    static void snapshot() throws Exception {
        // ImageIO encodes an 8x8 image whose pixels are all zero, which is black.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Network.get().registerListener(DataListener.class, new SnapshotListener(null), true);
        server(8, MessageBuilder.create().addField(1, png.toByteArray()).build());
    }

    @Test
    public void snapshotShownOverTheEndOfAGameWithAQuestionOpen() throws Exception {
        // The result arrives while the question opened by move type 6 is still showing. The
        // snapshot dialog goes on top, and closing it leaves the result window.
        GameCanvas gc = play(1, 3);
        move(2, 6, null);
        run(gc, 200);
        assertTrue(gc.busy);
        server(4, event(15).addField(13, result("Robot", "win", 1, 10)).addField(13, result(Platform.userName(), "loose", 1, -10)).build());
        snapshot();
        run(gc, 300);
        synchronized (ClientLock.getLock()) {
            assertTrue(ScreenRegistry.current() instanceof SnapshotDialog);
            ((ActionHandler) ScreenRegistry.current()).close(0);
            assertTrue(ScreenRegistry.current() instanceof GameResultWindow);
            ((ActionHandler) ScreenRegistry.current()).softKey(8);
        }
    }

    @Test
    public void snapshotGoesWhenTheNextGameStarts() throws Exception {
        GameCanvas gc = play(3, 1);
        snapshot();
        assertTrue(ScreenRegistry.current() instanceof SnapshotDialog);
        // Event 17 removes the snapshot dialog and leaves the canvas on top.
        server(4, event(17).writeLong(8, 1000).build());
        run(gc, 200);
        assertSame(gc, ScreenRegistry.current());
    }

    /** A table with bob, whose statistics are asked for, then eve sitting down while that request runs. */
    private void openBobThenSeatEve() throws Exception {
        // Pending request listeners are failed one by one until none is left, so no request from
        // an earlier test remains.
        for (Object l; (l = RequestManager.getInstance().complete(RequestListener.class)) != null;) {
            ((RequestListener) l).onFailure(RequestListener.class, true);
        }
        asked.removeAllElements();
        tableId++;
        open(table(tableId, "bob"));
        // Opening the table asks once for the seated player's statistics.
        assertEquals(1, asked.size());
        // A second player sits on place 1 while that request is still unanswered.
        server(4, event(29).writeInt(3, 1).put(4, "eve").addField(15, MessageBuilder.create().put(1, "eve").writeLong(2, 78).build()).build());
        run((GameCanvas) ScreenRegistry.current(), 200);
    }

    @Test
    public void statsAskedForOneSeatAtATime() throws Exception {
        openBobThenSeatEve();
        // The second seat waits, so there is still only one request.
        assertEquals(1, asked.size());
        Seat bob = ErrorReporter.find(tableId).getPlaceById(2);
        synchronized (ClientLock.getLock()) {
            // A reply with status 1 for id 77 fills the first seat's stats as 4/3 R1510, and the
            // next seat's request then goes out.
            StatsClient.get().connector.decode(MessageBuilder.create().addField(1, MessageBuilder.create().writeInt(1, 1)
                    .writeLong(2, 77).writeInt(3, 4).writeInt(4, 3).writeInt(5, 1510).build()).build());
        }
        assertEquals("4/3 R1510", bob.stats.toString());
        assertEquals(2, asked.size());
    }

    @Test
    public void statsRefusedForOneSeatStillAskForTheNext() throws Exception {
        openBobThenSeatEve();
        synchronized (ClientLock.getLock()) {
            // A status 2 reply without data is a refusal, and the next seat is still asked.
            StatsClient.get().connector.decode(MessageBuilder.create().addField(1, MessageBuilder.create().writeInt(1, 2).build()).build());
        }
        assertEquals(2, asked.size());
    }

    @Test
    public void eventsForAnUnknownSeatAreSkipped() throws Exception {
        tableId++;
        open(table(tableId, null));
        AbstractTable t = ErrorReporter.find(tableId);
        synchronized (ClientLock.getLock()) {
            // Events 29 and 7 name place 9, which this table lacks, so they are skipped and both
            // places stay free.
            t.processTableEvent(GameEvent.parse(event(29).writeInt(3, 9).put(4, "x").build()));
            t.processTableEvent(GameEvent.parse(event(7).writeInt(3, 9).put(4, "x").build()));
        }
        assertEquals(2, t.countFreePlaces());
    }

    @Test
    public void readyAnswerMarksOnlyAnAcceptedOwnSeat() throws Exception {
        tableId++;
        open(table(tableId, null));
        AbstractTable t = ErrorReporter.find(tableId);
        synchronized (ClientLock.getLock()) {
            // Neither the answer in field 22 before sitting down nor the 0 answer after it puts
            // place 1 on the queue.
            t.processTableEvent(GameEvent.parse(event(-6).addField(22, MessageBuilder.create().writeInt(1, 1).build()).build()));
            t.processTableEvent(GameEvent.parse(event(-1).writeInt(3, 1).build()));
            t.processTableEvent(GameEvent.parse(event(-6).addField(22, MessageBuilder.create().writeInt(1, 0).build()).build()));
            assertFalse(t.getPlaceById(1).onQueue);
            ((ActionHandler) ScreenRegistry.current()).close(0);
        }
    }

    @Test
    public void gameMenuWithoutATableAndItsCapitulation() throws Exception {
        synchronized (ClientLock.getLock()) {
            while (ScreenRegistry.current() instanceof GameCanvas) {
                ((GameCanvas) ScreenRegistry.current()).close(0);
            }
            // With no game canvas left there is no current game, and the menu has a single child.
            assertNull(ErrorReporter.getCurrentGame());
            GameMenu menu = new GameMenu();
            ScreenRegistry.show(menu, true, 0, false);
            assertEquals(1, ((FrameContainer) menu.content).getChildCount());
            menu.close(0);
        }
        play(3, 1);
        synchronized (ClientLock.getLock()) {
            GameMenu menu = new GameMenu();
            // During a game, item 1 is the capitulation, and confirming it sends move type 9.
            Vector items = menu.getMenuItems(1, null);
            assertEquals("_capitulate", ((MenuItem) items.elementAt(1)).text);
            menu.onItemSelected((MenuItem) items.elementAt(1), null);
            ((ActionHandler) ScreenRegistry.current()).softKey(7);
        }
        assertEquals("move 9", lastSent());
    }
}
