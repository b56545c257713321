/*
 * The tests drive TableService directly over a loopback socket pair: they pass hand-built protobuf
 * envelopes to handle and read the length-prefixed frames that arrive at the client end. until and
 * openedPosition share the static stream in, so each test must set it before reading. until skips
 * frames from other services. It reduces each table frame to its event number when the envelope
 * field is 4, and otherwise to 100 plus the envelope field.
 */
package stubs.gameserver;

import static org.junit.Assert.*;

import com.google.protobuf.CodedInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Random;
import org.junit.Test;

/**
 * The robot's games with the client's rules, and a table's service from the sit-down to a resignation and the
 * next game, which waits for the player's answer; a player in the main menu is invited; a tournament's match starts
 * before its player opens the table, which he finds in his move with his clock running, and plays one game.
 */
public class TableServiceTest {
    @Test
    public void robotGamesEndWithAllCheckersOff() {
        for (int gtype = 1; gtype <= 2; gtype++) {
            for (int seed = 0; seed < 8; seed++) {
                Random dice = new Random(seed);
                TableGame g = new TableGame(gtype, dice);
                int score = 0;
                for (int turn = 0; score == 0 && turn < 600; turn++) {
                    if (g.roll(1 + dice.nextInt(6), 1 + dice.nextInt(6)) > 0) {
                        score = g.play(g.chooseMove());
                    }
                    if (score == 0) {
                        g.endTurn();
                    }
                }
                assertTrue("gtype " + gtype + " seed " + seed, score >= 1 && score <= (gtype == 1 ? 2 : 3));
                assertEquals(15, g.borneOff(g.state.getSide()));
            }
        }
    }

    static DataInputStream in;

    /** The event types the client is sent up to and with type, and the last frame's body. */
    static String until(int type) throws Exception {
        StringBuilder seen = new StringBuilder();
        while (true) {
            // Each frame is a 4-byte length, then a 2-byte service id, then the body. The body is
            // read even for other services, so the stream stays aligned on the next header.
            byte[] frame = new byte[in.readInt()];
            int service = in.readUnsignedShort();
            in.readFully(frame);
            if (service != TableService.ID) {
                continue;
            }
            CodedInputStream env = CodedInputStream.newInstance(frame);
            int kind = env.readTag() >>> 3;
            CodedInputStream body = CodedInputStream.newInstance(env.readByteArray());
            int event = -100;
            StringBuilder strings = new StringBuilder();
            for (int tag = body.readTag(); tag != 0; tag = body.readTag()) {
                if (tag >>> 3 == 2 && kind == 4) {
                    event = body.readInt32();
                } else if (tag >>> 3 == 13) {
                    strings.append(body.readBytes().toStringUtf8().toLowerCase().replaceAll("[^a-z]+", " ").trim()).append(';');
                } else {
                    body.skipField(tag);
                }
            }
            // For example, a field-4 frame whose body field 2 holds 27 appends "27 ", and a frame
            // under envelope field 3 appends "103 ".
            seen.append(kind == 4 ? event : 100 + kind).append(' ');
            if (event == type || 100 + kind == type) {
                return seen + strings.toString();
            }
        }
    }

    @Test
    public void sitBuyInPlayAndResign() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Socket player = new Socket("127.0.0.1", server.getLocalPort());
        GameServer.Client ann = new GameServer.Client(server.accept());
        ann.userName = "ann";
        ann.userId = 7;
        in = new DataInputStream(player.getInputStream());
        TableService tables = new TableService(new Random(3), 5);
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(3,
                GameServer.message(o -> o.writeInt64(1, 1))))));
        assertEquals("103 ", until(103));
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(5,
                GameServer.message(o -> {
                    o.writeInt64(1, 1);
                    o.writeInt32(2, 1);
                })))));
        assertEquals("-1 34 ", until(34));
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(6,
                GameServer.message(o -> {
                    o.writeInt64(1, 1);
                    o.writeInt64(3, 100);
                })))));
        assertEquals("-9 31 10 29 31 10 17 13 12 27 ", until(27));
        byte[] resign = GameServer.message(o -> o.writeInt32(1, 15));
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(7,
                GameServer.message(o -> {
                    o.writeInt64(1, 1);
                    o.writeByteArray(2, resign);
                })))));
        String end = until(15);
        assertTrue(end, end.endsWith("27 26 26 15 ann loose giveup points money rake rating drating;robot win giveup points money rake rating drating;"));
        assertEquals("14 108 3 ", until(3));
        // With a 300 ms read timeout, a SocketTimeoutException shows that no frame 17 came before
        // the answer sent next.
        player.setSoTimeout(300);
        try {
            until(17);
            fail("the next game came before the player's answer");
        } catch (SocketTimeoutException expected) {
        }
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(11,
                GameServer.message(o -> {
                    o.writeInt64(1, 1);
                    o.writeInt32(2, 1);
                    o.writeBool(3, false);
                })))));
        assertEquals("-10 17 13 ", until(13));
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(4,
                GameServer.message(o -> o.writeInt64(1, 1))))));
        String left = until(-2);
        assertFalse("the snapshot went to who left: " + left, left.contains("108"));
        player.close();
        server.close();
    }

    @Test
    public void aPlayerLoggedInIsInvited() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Socket annSide = new Socket("127.0.0.1", server.getLocalPort());
        GameServer.Client ann = new GameServer.Client(server.accept());
        ann.userName = "ann";
        ann.userId = 7;
        Socket bobSide = new Socket("127.0.0.1", server.getLocalPort());
        GameServer.Client bob = new GameServer.Client(server.accept());
        TableService tables = new TableService(new Random(1), 5);
        new LoginService().handle(bob, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(1,
                GameServer.message(o -> o.writeString(1, "bob"))))));
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(13,
                GameServer.message(o -> {
                    o.writeInt64(1, bob.userId);
                    o.writeInt64(2, 1);
                })))));
        in = new DataInputStream(bobSide.getInputStream());
        bobSide.setSoTimeout(2000);
        assertEquals("109 ", until(109));
        annSide.close();
        bobSide.close();
        server.close();
    }

    /** The saved game's position in the next answer to opening the table. */
    static long openedPosition() throws Exception {
        while (true) {
            byte[] frame = new byte[in.readInt()];
            int service = in.readUnsignedShort();
            in.readFully(frame);
            List<Object> opened = LobbyService.fields(frame).get(3);
            if (service == TableService.ID && opened != null) {
                byte[] state = (byte[]) LobbyService.fields((byte[]) opened.get(0)).get(3).get(0);
                return LobbyService.number(LobbyService.fields((byte[]) LobbyService.fields(state).get(1).get(0)), 1);
            }
        }
    }

    @Test
    public void tournamentPlayerOpensHisGameInProgressAndPlaysOneGame() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Socket player = new Socket("127.0.0.1", server.getLocalPort());
        GameServer.Client ann = new GameServer.Client(server.accept());
        ann.userId = 7;
        in = new DataInputStream(player.getInputStream());
        TableService tables = new TableService(new Random(2), 5);
        long id = TableService.tournamentTable(9, "Cup", 2, won -> { });
        TableService.tournamentSeat(id, 1, 7, "ann", ann);
        TableService.tournamentSeat(id, 2, 101, "Anna", null);
        Thread.sleep(500);
        byte[] open = GameServer.message(out -> out.writeByteArray(3, GameServer.message(o -> o.writeInt64(1, id))));
        tables.handle(ann, CodedInputStream.newInstance(open));
        assertEquals("ann's own move to make", 1, openedPosition());
        player.setSoTimeout(300);
        assertEquals("ann's clock runs", "-1 25 ", until(25));
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(7,
                GameServer.message(o -> {
                    o.writeInt64(1, id);
                    o.writeByteArray(2, GameServer.message(m -> m.writeInt32(1, 15)));
                })))));
        until(15);
        tables.handle(ann, CodedInputStream.newInstance(GameServer.message(out -> out.writeByteArray(11,
                GameServer.message(o -> {
                    o.writeInt64(1, id);
                    o.writeInt32(2, 1);
                    o.writeBool(3, false);
                })))));
        try {
            until(17);
            fail("a second game at the tournament's table");
        } catch (SocketTimeoutException expected) {
        }
        player.close();
        server.close();
    }

    @Test
    public void robotsPlayTheirTournamentMatchesToTheEnd() throws Exception {
        new TableService(new Random(5), 1);
        LobbyService lobby = new LobbyService(0);
        LobbyService.Tournament t = lobby.tournaments.get(3);
        for (int i = 0; i < 400 && t.state != 6; i++) {
            Thread.sleep(50);
        }
        synchronized (lobby) {
            assertEquals(6, t.state);
            assertTrue(t.tables.isEmpty());
            int sum = 0;
            for (LobbyService.Player p : t.members) {
                sum += p.place;
                assertEquals(p.place == 1 ? 6000 : 0, p.chips);
            }
            assertEquals(10, sum);
        }
    }
}
