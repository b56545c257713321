// Stands in for the game server's game service (7) and room service (8), which here only send
// (app.tournament.GameMessageDecoder and RoomMessageDecoder read them). What happens at a table of
// TableService goes to its players and spectators: the start, rolls, moves, a player's buy-in,
// the end with the scores, and a chat line when a player sits down or leaves. A table's name,
// owner and player count go to every client online when it is made or its players change, and a
// closed message when it goes. Every value comes from the table.
package stubs.gameserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

final class TableNews {
    static final int GAME = 7;
    static final int ROOM = 8;

    private final Collection<GameServer.Client> online;

    TableNews(Collection<GameServer.Client> online) {
        this.online = online;
    }

    private static void tell(Collection<GameServer.Client> clients, int service, int kind, GameServer.Fields fields) {
        for (GameServer.Client c : new ArrayList<>(clients)) {
            try {
                c.reply(service, kind, fields);
            } catch (IOException e) {
                System.out.println("news to " + c.userName + " failed: " + e);
            }
        }
    }

    private static void game(TableService.Table t, int kind, GameServer.Fields fields) {
        tell(t.watchers, GAME, kind, fields);
    }

    /** A seat's player: f1 place, f2 name. */
    private static byte[] ref(TableService.Seat s) throws IOException {
        return GameServer.message(out -> {
            out.writeEnum(1, s.place);
            out.writeString(2, s.name);
        });
    }

    /** Room info: f1 table id, f2 name, f4 owner, f7 players seated. */
    void room(TableService.Table t) {
        int players = (t.seats[0].taken() ? 1 : 0) + (t.seats[1].taken() ? 1 : 0);
        tell(online, ROOM, 2, out -> {
            out.writeUInt32(1, (int) t.id);
            out.writeString(2, t.name);
            if (t.owner != null) {
                out.writeString(4, t.owner);
            }
            out.writeInt32(7, players);
        });
    }

    /** A table made by a player goes once nobody sits or watches there; true when it went. */
    boolean goes(TableService.Table t) {
        if (t.owner == null || !t.watchers.isEmpty() || t.seats[0].taken() || t.seats[1].taken()) {
            return false;
        }
        closed();
        return true;
    }

    /** A table went: every client online hears that a room closed. */
    void closed() {
        tell(online, ROOM, 3, out -> out.writeBool(1, true));
    }

    void sat(TableService.Table t, TableService.Seat s) {
        room(t);
        chat(t, s, "sits down at place " + s.place);
    }

    void left(TableService.Table t, TableService.Seat s) {
        room(t);
        chat(t, s, "leaves place " + s.place);
    }

    private void chat(TableService.Table t, TableService.Seat s, String text) {
        game(t, 21, out -> {
            out.writeByteArray(1, ref(s));
            out.writeString(3, text);
        });
    }

    /** A player's buy-in: f1 player, f2 {f1 place, f2 buy-in, f3 name}. */
    void bought(TableService.Table t, TableService.Seat s) {
        game(t, 16, out -> {
            out.writeByteArray(1, ref(s));
            out.writeByteArray(2, GameServer.message(p -> {
                p.writeEnum(1, s.place);
                p.writeInt64(2, s.buyin);
                p.writeString(3, s.name);
            }));
        });
    }

    /** The game starts with the side to move first: f1 its player, f2 the party's time. */
    void start(TableService.Table t, long party) {
        game(t, 8, out -> {
            out.writeByteArray(1, ref(t.mover()));
            out.writeInt64(2, party);
        });
    }

    /** The side to move rolled: f1 player, f2 and f3 the dice. */
    void roll(TableService.Table t, int d0, int d1) {
        game(t, 19, out -> {
            out.writeByteArray(1, ref(t.mover()));
            out.writeInt32(2, d0);
            out.writeInt64(3, d1);
        });
    }

    /** A move: f1 player, f2 {f1 checker steps, f2 the player's pips left, f3 checkers borne off}. */
    void moved(TableService.Table t, TableService.Seat s, int steps) {
        int pips = t.game.pips(s.place - 1);
        int off = t.game.borneOff(s.place - 1);
        game(t, 11, out -> {
            out.writeByteArray(1, ref(s));
            out.writeByteArray(2, GameServer.message(m -> {
                m.writeEnum(1, steps);
                m.writeInt64(2, pips);
                m.writeInt32(3, off);
            }));
        });
    }

    /**
     * The game ended: end {f1 winner, f2 {f1 the game's value}}, then the status {f1 the game's
     * value, f2 and f3 the seats' match scores, f4 the match's length}.
     */
    void end(TableService.Table t, int winner, int value) {
        game(t, 13, out -> {
            out.writeByteArray(1, ref(t.seats[winner]));
            out.writeByteArray(2, GameServer.message(m -> m.writeEnum(1, value)));
        });
        game(t, 9, out -> {
            out.writeEnum(1, value);
            out.writeInt64(2, t.totals[0]);
            out.writeInt64(3, t.totals[1]);
            out.writeInt64(4, t.matchTo);
        });
    }
}
