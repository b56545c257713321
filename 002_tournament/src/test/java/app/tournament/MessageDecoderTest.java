/*
 * The test class is both game and room listener and the message sink, so every decoder callback
 * appends to one shared log that the assertions compare. decode puts a body under a kind field of
 * an outer envelope and clears the log first. Bodies of other fields inside a message decide which
 * arguments arrive as null or as defaults. The later tests push whole wire frames through the
 * transport, over a proxied connection, and check their effect on an open table canvas and on the
 * games list.
 */
package app.tournament;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import javax.microedition.io.StreamConnection;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Passed to both decoders as listener and as sink, so callbacks and outgoing envelopes land in the
 * same log.
 */
public class MessageDecoderTest implements GameListener, RoomListener, MessageSink {
    /**
     * Cleared at the start of each decode call only; deliver writes to whatever is left, which the
     * failing decode just before it leaves empty.
     */
    final StringBuilder log = new StringBuilder();
    final GameMessageDecoder game = new GameMessageDecoder(this, this);
    final RoomMessageDecoder room = new RoomMessageDecoder(this, this);

    static MessageBuilder m() { return MessageBuilder.create(); }
    /**
     * MOVE prints as 3/null/-1 because field 2 is never written, and INFO prints as 2/9/A from
     * fields 1, 2 and 3 in that order.
     */
    static final byte[] REF = m().writeInt(1, 1).put(2, "ann").build();
    static final byte[] MOVE = m().writeInt(1, 3).writeInt(3, -1).build();
    static final byte[] INFO = m().writeInt(1, 2).writeInt(2, 9).put(3, "A").build();

    /**
     * The body's bytes become field kind of the envelope, which is the number the decoders
     * dispatch on; the return value holds only what this one call logged.
     */
    String decode(MessageHandler h, int kind, MessageBuilder msg) throws Exception {
        log.setLength(0);
        h.decode(m().addField(kind, msg.build()).build());
        return log.toString();
    }

    static String s(PlayerRef p) { return p.index + "/" + p.name; }
    /**
     * A null nested message prints as "-", so its absence shows in the expected strings.
     */
    static String s(MoveInfo i) { return i == null ? "-" : i.index + "/" + i.valueA + "/" + i.countA; }
    static String s(PlayerInfo i) { return i == null ? "-" : i.index + "/" + i.valueA + "/" + i.nameA; }

    @Test
    public void gameEnvelopes() throws Exception {
        // The extra field 3 in this body doesn't reach the listener: only "start" is logged.
        assertEquals("start", decode(game, 8, m().addField(1, REF).writeInt(3, 4)));
        // Field 3 is left out and arrives as null, so optional numbers reach the listener as boxed
        // values, not as zero.
        assertEquals("status 2 5 null 7", decode(game, 9, m().writeInt(1, 2).writeInt(2, 5).writeInt(4, 7)));
        assertEquals("playerMove 1/ann 3/null/-1", decode(game, 11, m().addField(1, REF).addField(2, MOVE)));
        assertEquals("end", decode(game, 13, m().addField(1, REF).addField(2, MOVE)));
        // With field 1 left out, the kind argument of onMove comes out as 0.
        assertEquals("move 0 3/null/-1", decode(game, 14, m().addField(2, MOVE)));
        assertEquals("playerInfo 1/ann 2/9/A", decode(game, 16, m().addField(1, REF).addField(2, INFO)));
        assertEquals("player 2/9/A", decode(game, 17, m().addField(1, INFO)));
        assertEquals("roll 1/ann 6 null", decode(game, 19, m().addField(1, REF).writeInt(2, 6)));
        assertEquals("chat 1/ann null hi 2", decode(game, 21, m().addField(1, REF).put(3, "hi").writeInt(4, 2)));
        // Of the four fields, only the value in field 4 reaches onCount.
        assertEquals("count 5", decode(game, 27, m().addField(1, REF).writeInt(2, 1).put(3, "x").writeInt(4, 5)));
        // Kind 3 calls no listener here: nothing is logged and nothing is thrown.
        assertEquals("", decode(game, 3, m().addField(1, REF)));
        // A roll without its player reference in field 1 throws ProtocolException before any
        // callback runs, so the log stays empty.
        try {
            decode(game, 19, m().writeInt(2, 6));
            fail();
        } catch (ProtocolException e) {
            assertEquals("", log.toString());
        }
        // deliver hands REF to the sink, and send logs field 5 from the envelope's first tag.
        game.deliver(5, REF);
        assertEquals("sent game 5", log.toString());
    }

    @Test
    public void roomEnvelopes() throws Exception {
        // The second property has no key and prints as an empty one before "=w"; field 6 set to 1
        // arrives as true.
        assertEquals("roomInfo 7 r 100 o [k=v,=w] true 3", decode(room, 2, m().writeInt(1, 7).put(2, "r").writeInt(3, 100)
                .put(4, "o").addField(5, m().put(1, "k").put(2, "v").build()).addField(5, m().put(2, "w").build())
                .writeInt(6, 1).writeInt(7, 3)));
        // An empty body gives id 0, an empty property array and null for every optional field.
        assertEquals("roomInfo 0 null null null [] null null", decode(room, 2, m()));
        assertEquals("closed", decode(room, 3, m().writeInt(1, 1)));
        // A 0 in field 2 arrives as false.
        assertEquals("state 4 false o", decode(room, 5, m().writeInt(1, 4).writeInt(2, 0).put(3, "o")));
    }

    /** The client started, its table service's requests kept (TableJobsTest). */
    @BeforeClass
    public static void start() throws Exception {
        TableJobsTest.start();
    }

    /** The transport reads one frame of service from its connection, as from the server's. */
    static void frame(int service, MessageBuilder envelope) throws Exception {
        byte[] e = envelope.build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(e.length);
        out.writeShort(service);
        out.write(e);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Field connection = Transport.class.getDeclaredField("connection");
        connection.setAccessible(true);
        connection.set(Transport.get(), Proxy.newProxyInstance(StreamConnection.class.getClassLoader(), new Class[] {StreamConnection.class},
                (p, m, a) -> m.getName().equals("openDataInputStream") ? in : null));
        Transport.get().run();
    }

    @Test
    public void gameFrameShowsAtTheOpenTable() throws Exception {
        // Bumping the shared tableId keeps this table apart from those other tests opened.
        TableJobsTest.open(TableJobsTest.table(++TableJobsTest.tableId, "bob"));
        GameCanvas gc = (GameCanvas) ScreenRegistry.current();
        byte[] roll = m().addField(1, REF).writeInt(2, 5).writeInt(3, 3).build();
        // The chat (field 21) comes before the roll (field 19), and the queue shows them in that
        // order.
        frame(Tracker.GAME_SERVICE, m().addField(21, m().addField(1, REF).put(3, "hi").build()).addField(19, roll));
        assertEquals("ann: hi", gc.messageQueue.elementAt(gc.messageQueue.size() - 2));
        assertEquals("ann: _btnroll 5 3", gc.messageQueue.lastElement());
        gc.game.showSessionLogs = false;
        // The second frame puts the roll first, and with session logs turned off the last queued
        // line is still the chat.
        frame(Tracker.GAME_SERVICE, m().addField(19, roll).addField(21, m().addField(1, REF).put(3, "gg").build()));
        assertEquals("ann: _btnroll 5 3", gc.messageQueue.elementAt(gc.messageQueue.size() - 2));
        assertEquals("ann: gg", gc.messageQueue.lastElement());
        // The canvas is closed under the client lock, like every other screen change in these
        // tests.
        synchronized (ClientLock.getLock()) {
            gc.close(0);
        }
        // Once the canvas is closed, a chat frame no longer reaches its queue.
        frame(Tracker.GAME_SERVICE, m().addField(21, m().addField(1, REF).put(3, "gone").build()));
        assertEquals("ann: gg", gc.messageQueue.lastElement());
    }

    @Test
    public void roomFrameChangesTheGamesList() throws Exception {
        TableScreen list;
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.show(533, true);
            list = (TableScreen) ScreenRegistry.current();
        }
        // Reply 1 lists only table 1; sent is cleared so only requests caused by the room frames
        // below are counted.
        TableJobsTest.server(1, m().addField(1, TableJobsTest.table(1, null)).build());
        TableJobsTest.sent.removeAllElements();
        // A room-info update for a table already listed renames its row in place and sends
        // nothing.
        frame(Tracker.ROOM_SERVICE, m().addField(2, m().writeInt(1, 1).put(2, "Mine").put(4, "bob").build()));
        Grid grid = (Grid) list.content;
        assertEquals("Mine", ((Label) grid.getCell(0, 0)).getText());
        assertEquals(0, TableJobsTest.sent.size());
        // An update to field 7 of table 1, a room 9 not in the list and a close of room 1 together
        // send three requests, the last of kind 1.
        frame(Tracker.ROOM_SERVICE, m().addField(2, m().writeInt(1, 1).writeInt(7, 2).build()).addField(2, m().writeInt(1, 9).put(2, "New").build())
                .addField(3, m().writeInt(1, 1).build()));
        assertEquals(3, TableJobsTest.sent.size());
        assertEquals("kind 1", TableJobsTest.lastSent());
        synchronized (ClientLock.getLock()) {
            list.close(0);
        }
    }

    /**
     * Reads the first tag of the outgoing envelope, logs its field number and which decoder sent
     * it, and checks that the payload is REF. send declares no checked exceptions, so a parse
     * failure is rethrown as AssertionError.
     */
    public void send(MessageHandler h, byte[] envelope) {
        try {
            ProtoReader r = ProtoReader.newInstance(envelope);
            int tag = r.readTag();
            log.append("sent ").append(h == game ? "game " : "room ").append(tag >>> 3);
            assertArrayEquals(REF, r.readBytes());
        } catch (ProtocolException e) {
            throw new AssertionError(e);
        }
    }

    public void onStatus(int phase, Long a, Long b, Long c) { log.append("status " + phase + " " + a + " " + b + " " + c); }
    public void onMove(int kind, MoveInfo info) { log.append("move " + kind + " " + s(info)); }
    public void onCount(Integer count) { log.append("count " + count); }
    public void onPlayer(PlayerInfo info) { log.append("player " + s(info)); }
    public void onRoll(PlayerRef p, Integer value, Long count) { log.append("roll " + s(p) + " " + value + " " + count); }
    public void onChat(PlayerRef p, Integer chain, String msg, Integer count) { log.append("chat " + s(p) + " " + chain + " " + msg + " " + count); }
    public void onPlayerMove(PlayerRef p, MoveInfo info) { log.append("playerMove " + s(p) + " " + s(info)); }
    public void onPlayerInfo(PlayerRef p, PlayerInfo info) { log.append("playerInfo " + s(p) + " " + s(info)); }
    public void onStart() { log.append("start"); }
    public void onEnd() { log.append("end"); }

    public void onRoomInfo(int id, String name, Long at, String owner, NamedValue[] props, Boolean secured, Integer count) {
        log.append("roomInfo " + id + " " + name + " " + at + " " + owner + " [");
        // A null key prints as empty text, which gives the "=w" in the expected string.
        for (int i = 0; i < props.length; i++) log.append(i > 0 ? "," : "").append(props[i].key == null ? "" : props[i].key).append("=").append(props[i].value);
        log.append("] " + secured + " " + count);
    }
    public void onRoomState(int id, Boolean secured, String owner) { log.append("state " + id + " " + secured + " " + owner); }
    public void onRoomClosed() { log.append("closed"); }
}
