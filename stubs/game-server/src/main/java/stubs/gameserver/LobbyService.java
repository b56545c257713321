// Stands in for the game server's lobby service (service 3): tournaments from its own small data,
// with members, places and prizes, tables while they run, rating and prize points, and the events
// of the lists and tournaments its clients follow. The wire format is the client's TableOpener's.
// Every lobby.tick milliseconds (default 20000) a robot registers into a sit-and-go; a full one
// starts (and a fresh copy opens), a finished one is taken down. A running one's matches are
// played at the table service's tables: the winner plays on, the loser's place is the number of
// players still in, and the last match ends the tournament and takes its tables down.
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LobbyService implements GameServer.Service {
    static final int ID = 3;
    static final String[] ROBOTS = {"Anna", "Boris", "Clara", "Dmitri", "Elena", "Fedor", "Galina", "Igor"};
    /** Rating points of places 1 to 3; any other prize place gives 5, taking part 1. */
    static final int[] PRIZE_POINTS = {50, 30, 20};

    static final class Player {
        final long id;
        final String name;
        int status;
        long time;
        int place;
        long prize;
        long chips = 1500;

        Player(long id, String name, long time) {
            this.id = id;
            this.name = name;
            this.time = time;
        }
    }

    static final class Table {
        final long id;
        final Player[] seats;
        final int round;
        final boolean high;
        /** The chips at stake: the seated players', until the match is decided. */
        long chips;

        Table(long id, Player a, Player b, int round, boolean high) {
            this.id = id;
            this.seats = new Player[] {a, b};
            this.round = round;
            this.high = high;
            this.chips = a.chips + (b == null ? 0 : b.chips);
        }
    }

    static final class Tournament {
        final long id;
        final String name;
        final int gameKind;
        final int kind;
        final int type;
        final String currency;
        final long fee;
        final int limit;
        final long start;
        final long guaranteed;
        int state = 2;
        int age;
        final List<Player> members = new ArrayList<>();
        final List<Table> tables = new ArrayList<>();
        /** The next round's tables that wait for their second player, by round. */
        final Map<Integer, Table> waiting = new HashMap<>();

        Tournament(long id, String name, int gameKind, int kind, int type, String currency, long fee, int limit,
                long start, long guaranteed) {
            this.id = id;
            this.name = name;
            this.gameKind = gameKind;
            this.kind = kind;
            this.type = type;
            this.currency = currency;
            this.fee = fee;
            this.limit = limit;
            this.start = start;
            this.guaranteed = guaranteed;
        }

        long prizePool() {
            return Math.max(guaranteed, fee * members.size());
        }

        /** The prizes of places 1 to 3: half, three tenths and a fifth of the pool. */
        long[] prizes() {
            long pool = prizePool();
            return new long[] {pool / 2, pool * 3 / 10, pool / 5};
        }

        Player member(long playerId) {
            for (Player p : members) {
                if (p.id == playerId) {
                    return p;
                }
            }
            return null;
        }
    }

    final List<Tournament> tournaments = new ArrayList<>();
    private final List<Tournament> past = new ArrayList<>();
    private final Set<GameServer.Client> listeners = new HashSet<>();
    private final Map<Long, Set<GameServer.Client>> followers = new HashMap<>();
    private final Set<GameServer.Client> clients = new HashSet<>();
    private long nextId = 1;
    private int robot;

    LobbyService(long tick) {
        long now = System.currentTimeMillis();
        for (int gameKind : new int[] {9, 12}) {
            add(new Tournament(nextId++, "Sit&Go 4", gameKind, 1, 2, "jm", 10, 4, now, 0));
            add(new Tournament(nextId++, "Chips Sit&Go", gameKind, 1, 2, "chips", 500, 4, now, 0));
            add(new Tournament(nextId++, "Weekly Cup", gameKind, 2, 2, "jm", 0, 16, now + 86400000L, 100));
            add(new Tournament(nextId++, "Night Chips", gameKind, 2, 3, "chips", 1000, 8, now + 3600000L, 5000));
            add(new Tournament(nextId++, "Finals", gameKind, 2, 2, "jm", 20, 4, now - 3600000L, 0));
        }
        Tournament running = tournaments.get(3);
        for (int i = 0; i < 4; i++) {
            register(running, 101 + i, ROBOTS[i]);
        }
        begin(running);
        Tournament done = tournaments.get(4);
        for (int i = 0; i < 4; i++) {
            register(done, 105 + i, ROBOTS[4 + i]);
        }
        finish(done);
        if (tick > 0) {
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(tick);
                        tick();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    private void add(Tournament t) {
        tournaments.add(t);
    }

    private Tournament find(long id) {
        for (Tournament t : tournaments) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** Whether it runs tournaments of this kind (1 sit-and-go, 2 tournament). */
    synchronized boolean offers(int kind) {
        for (Tournament t : tournaments) {
            if (t.kind == kind) {
                return true;
            }
        }
        return false;
    }

    private static Player register(Tournament t, long id, String name) {
        Player p = new Player(id, name, System.currentTimeMillis() + t.members.size());
        t.members.add(p);
        return p;
    }

    /** Starts a tournament: members paired at tables, the first half in the high group. */
    private List<Table> begin(Tournament t) {
        t.state = 5;
        List<Table> made = new ArrayList<>();
        for (int i = 0; i + 1 < t.members.size(); i += 2) {
            made.add(table(t, t.members.get(i), t.members.get(i + 1), 1, i < t.members.size() / 2));
        }
        return made;
    }

    /** A table of the tournament's round where the table service seats a and b (b may come later). */
    private Table table(Tournament t, Player a, Player b, int round, boolean high) {
        long tableId;
        try {
            tableId = TableService.tournamentTable(t.id, t.name + ", round " + round, t.gameKind == 9 ? 2 : 1,
                    won -> matchOver(t, won));
        } catch (Exception e) {
            throw new IllegalStateException("no table for tournament " + t.id, e);
        }
        Table table = new Table(tableId, a, b, round, high);
        t.tables.add(table);
        for (Player p : table.seats) {
            if (p != null) {
                TableService.tournamentSeat(tableId, p == a ? 1 : 2, p.id, p.name, client(p.id));
            }
        }
        return table;
    }

    /** The connected client of this player, or null (a robot). */
    private GameServer.Client client(long playerId) {
        for (GameServer.Client c : clients) {
            if (c.userId == playerId) {
                return c;
            }
        }
        return null;
    }

    /**
     * A match was decided at one of the tournament's tables: the loser takes the place of the number
     * still in and his chips go to the winner, who waits at the next round's table or ends it.
     */
    private synchronized void matchOver(Tournament t, long winnerId) {
        try {
            Table table = null;
            for (Table x : t.tables) {
                if (x.chips > 0 && x.seats[1] != null && (x.seats[0].id == winnerId || x.seats[1].id == winnerId)) {
                    table = x;
                }
            }
            if (table == null || t.state != 5) {
                return;
            }
            Player won = table.seats[table.seats[0].id == winnerId ? 0 : 1];
            Player lost = table.seats[table.seats[0] == won ? 1 : 0];
            int in = 0;
            for (Player p : t.members) {
                in += p.place == 0 ? 1 : 0;
            }
            lost.place = in;
            lost.status = 3;
            won.chips += lost.chips;
            lost.chips = 0;
            table.chips = 0;
            long tableId = table.id;
            tournamentEvent(t, 3, out -> {
                out.writeInt64(5, tableId);
                out.writeInt64(6, 0);
            });
            tournamentEvent(t, 5, out -> out.writeByteArray(4, player(lost)));
            tournamentEvent(t, 5, out -> out.writeByteArray(4, player(won)));
            Table next = t.waiting.remove(table.round + 1);
            if (in == 2) {
                won.place = 1;
                end(t);
            } else if (next == null) {
                Table made = table(t, won, null, table.round + 1, true);
                t.waiting.put(made.round, made);
                tournamentEvent(t, 1, out -> out.writeByteArray(3, table(made)));
            } else {
                next.seats[1] = won;
                next.chips += won.chips;
                TableService.tournamentSeat(next.id, 2, won.id, won.name, client(won.id));
                tournamentEvent(t, 4, out -> {
                    out.writeByteArray(3, table(next));
                    out.writeByteArray(4, player(won));
                });
            }
            tournamentEvent(t, 6, out -> out.writeByteArray(7, payload(t, false)));
        } catch (IOException e) {
            System.out.println("tournament " + t.id + ": " + e);
        }
    }

    /** The last match is over: the tournament finishes and its tables go. */
    private void end(Tournament t) throws IOException {
        finish(t);
        t.age = 0;
        listEvent(3, t);
        for (Player p : t.members) {
            tournamentEvent(t, 5, out -> out.writeByteArray(4, player(p)));
        }
        for (Table table : t.tables) {
            tournamentEvent(t, 2, out -> out.writeInt64(5, table.id));
            TableService.closeTable(table.id);
        }
        t.tables.clear();
    }

    /** Ends a tournament: the prizes of the first three; a past one's places by joining order. */
    private static void finish(Tournament t) {
        t.state = 6;
        long[] prizes = t.prizes();
        for (int i = 0; i < t.members.size(); i++) {
            Player p = t.members.get(i);
            p.status = 3;
            p.place = p.place == 0 ? i + 1 : p.place;
            p.prize = p.place <= prizes.length ? prizes[p.place - 1] : 0;
        }
    }

    static int points(int place) {
        return place <= PRIZE_POINTS.length ? PRIZE_POINTS[place - 1] : place <= 4 ? 5 : 1;
    }

    /** One step of the lobby's life; the lists and tournaments followed hear of it. */
    synchronized void tick() throws IOException {
        for (Tournament t : new ArrayList<>(tournaments)) {
            t.age++;
            if (t.state == 6 && t.age > 2) {
                tournaments.remove(t);
                past.add(t);
                listEvent(2, t);
                return;
            }
        }
        for (Tournament t : tournaments) {
            if (t.kind == 1 && t.state == 2 && t.members.size() < t.limit) {
                for (int i = 0; i < ROBOTS.length; i++) {
                    int r = (robot + i) % ROBOTS.length;
                    if (t.member(101 + r) == null) {
                        robot = r + 1;
                        join(t, 101 + r, ROBOTS[r]);
                        return;
                    }
                }
            }
        }
    }

    /** A player joins; a sit-and-go that is full starts, and a fresh one like it opens. */
    private void join(Tournament t, long id, String name) throws IOException {
        Player p = register(t, id, name);
        listEvent(4, t);
        listEvent(5, t);
        listEvent(7, t);
        tournamentEvent(t, 5, out -> out.writeByteArray(4, player(p)));
        if (t.kind == 1 && t.members.size() == t.limit) {
            List<Table> tables = begin(t);
            t.age = 0;
            listEvent(3, t);
            for (Table table : tables) {
                tournamentEvent(t, 1, out -> out.writeByteArray(3, table(table)));
            }
            Tournament next = new Tournament(nextId++, t.name, t.gameKind, t.kind, t.type, t.currency, t.fee, t.limit,
                    System.currentTimeMillis(), t.guaranteed);
            add(next);
            listEvent(1, next);
        }
        tournamentEvent(t, 6, out -> out.writeByteArray(7, payload(t, false)));
    }

    private void listEvent(int what, Tournament t) throws IOException {
        for (GameServer.Client c : new ArrayList<>(listeners)) {
            byte[] payload = payload(t, false, c.userId);
            send(c, 2, out -> {
                out.writeInt32(1, what);
                out.writeInt64(2, t.id);
                out.writeByteArray(3, payload);
                out.writeInt32(4, t.state);
                out.writeInt32(5, t.members.size());
                out.writeInt64(6, t.prizePool());
                out.writeInt32(7, t.member(c.userId) != null ? 1 : 0);
            });
        }
    }

    private void tournamentEvent(Tournament t, int what, GameServer.Fields fields) throws IOException {
        for (GameServer.Client c : new ArrayList<>(followers.getOrDefault(t.id, new HashSet<>()))) {
            send(c, 4, out -> {
                out.writeInt32(1, what);
                out.writeInt64(2, t.id);
                fields.write(out);
            });
        }
    }

    /** Sends to a client; one that is gone follows nothing more. */
    private void send(GameServer.Client c, int kind, GameServer.Fields fields) {
        try {
            c.reply(ID, kind, fields);
        } catch (IOException e) {
            listeners.remove(c);
            clients.remove(c);
            for (Set<GameServer.Client> s : followers.values()) {
                s.remove(c);
            }
        }
    }

    static byte[] parameter(String name, int type, long value, String caption, String text) throws IOException {
        byte[] v = GameServer.message(out -> {
            if (type == 4) {
                out.writeBool(1, value != 0);
            } else if (type == 1) {
                out.writeInt64(2, value);
            } else {
                out.writeInt32(3, (int) value);
            }
        });
        return GameServer.message(out -> {
            out.writeString(1, name);
            out.writeByteArray(2, v);
            out.writeInt32(3, type);
            out.writeString(4, caption);
            out.writeString(5, text);
        });
    }

    static byte[] player(Player p) throws IOException {
        byte[] result = p.place == 0 ? null : GameServer.message(out -> {
            out.writeInt32(1, p.place);
            if (p.prize > 0) {
                out.writeInt64(2, p.prize);
            }
        });
        return GameServer.message(out -> {
            out.writeInt64(1, p.id);
            out.writeString(2, p.name);
            out.writeInt32(3, p.status);
            out.writeInt64(4, p.chips);
            out.writeInt64(5, p.time);
            if (result != null) {
                out.writeByteArray(6, result);
            }
        });
    }

    static byte[] table(Table t) throws IOException {
        byte[] high = parameter("highGroup", 4, t.high ? 1 : 0, "", "");
        return GameServer.message(out -> {
            out.writeInt64(1, t.id);
            out.writeByteArray(2, high);
            out.writeInt64(3, t.chips);
            out.writeInt32(4, t.round);
            for (Player p : t.seats) {
                if (p == null) {
                    continue;
                }
                out.writeByteArray(5, GameServer.message(o -> {
                    o.writeInt64(1, p.id);
                    o.writeString(2, p.name);
                }));
            }
        });
    }

    static byte[] payload(Tournament t, boolean full) throws IOException {
        return payload(t, full, 0);
    }

    /** A tournament as TournamentPayload reads it; full adds its members, and whether viewer is one. */
    static byte[] payload(Tournament t, boolean full, long viewer) throws IOException {
        byte[] prize = GameServer.message(out -> {
            out.writeInt32(1, (int) t.prizes()[0]);
            out.writeInt64(2, t.guaranteed);
            out.writeString(3, t.currency);
            out.writeString(4, "chips");
            for (long p : t.prizes()) {
                out.writeInt64(5, p);
            }
        });
        byte[] primary1 = parameter("doubling", 4, t.type == 2 ? 1 : 0, "_doubling", t.type == 2 ? "_yes" : "_no");
        byte[] primary2 = parameter("matches", 2, t.type == 2 ? 1 : 3, "_matches", t.type == 2 ? "1" : "3");
        byte[] primary3 = parameter("matchtime", 2, 20, "_matchtime", "20 _min");
        byte[] fee = parameter("feecash", 1, t.fee, "_buyin", String.valueOf(t.fee));
        byte[] min = parameter("minmembers", 2, 2, "_minmembers", "2");
        byte[] max = parameter("maxmembers", 2, t.limit, "_maxmembers", String.valueOf(t.limit));
        byte[] params = GameServer.message(out -> {
            out.writeByteArray(1, primary1);
            out.writeByteArray(1, primary2);
            out.writeByteArray(1, primary3);
            out.writeByteArray(2, fee);
            out.writeByteArray(2, max);
            if (t.kind == 2) {
                out.writeByteArray(3, min);
            }
        });
        List<byte[]> parts = new ArrayList<>();
        for (Player p : full ? t.members : new ArrayList<Player>()) {
            parts.add(player(p));
        }
        List<byte[]> tables = new ArrayList<>();
        for (Table table : t.tables) {
            tables.add(table(table));
        }
        return GameServer.message(out -> {
            out.writeInt64(1, t.id);
            out.writeString(2, t.name);
            out.writeInt32(3, t.gameKind);
            out.writeInt32(4, t.kind);
            out.writeInt32(5, t.type);
            out.writeInt32(6, t.state);
            out.writeBool(7, t.member(viewer) != null);
            out.writeInt32(8, t.members.size());
            out.writeInt64(9, t.prizePool());
            out.writeInt32(10, 0);
            out.writeByteArray(11, prize);
            out.writeByteArray(12, params);
            out.writeString(13, t.currency);
            out.writeInt64(14, t.start);
            for (byte[] p : parts) {
                out.writeByteArray(15, p);
            }
            for (byte[] tb : tables) {
                out.writeByteArray(16, tb);
            }
        });
    }

    private static byte[] response(int status, String message) throws IOException {
        return GameServer.message(out -> {
            out.writeInt32(1, status);
            out.writeString(2, message);
        });
    }

    /** The fields of a message by number: a varint as Long, bytes as byte[]; repeated ones in order. */
    static Map<Integer, List<Object>> fields(byte[] data) throws IOException {
        Map<Integer, List<Object>> f = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            Object v = (tag & 7) == 2 ? in.readByteArray() : (Object) in.readInt64();
            f.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(v);
        }
        return f;
    }

    static long number(Map<Integer, List<Object>> f, int n) {
        List<Object> v = f.get(n);
        return v == null ? 0 : (Long) v.get(v.size() - 1);
    }

    /** Whether the tournament passes the list filter's values (freeonly, maxbuyin, limitplayers + maxplayers). */
    static boolean passes(Tournament t, List<Object> filters) throws IOException {
        Map<String, Long> values = new HashMap<>();
        for (Object o : filters == null ? new ArrayList<>() : filters) {
            Map<Integer, List<Object>> p = fields((byte[]) o);
            String name = new String((byte[]) p.get(1).get(0), "UTF-8");
            Map<Integer, List<Object>> v = p.containsKey(2) ? fields((byte[]) p.get(2).get(0)) : new HashMap<>();
            if (!v.isEmpty()) {
                values.put(name, number(v, v.keySet().iterator().next()));
            }
        }
        if (values.getOrDefault("freeonly", 0L) != 0 && t.fee > 0) {
            return false;
        }
        if (values.getOrDefault("maxbuyin", 0L) > 0 && t.fee > values.get("maxbuyin")) {
            return false;
        }
        return values.getOrDefault("limitplayers", 0L) == 0 || values.getOrDefault("maxplayers", 0L) <= 0
                || t.limit <= values.get("maxplayers");
    }

    static byte[] filterItem(String id, String caption, int kind) throws IOException {
        return GameServer.message(out -> {
            out.writeString(1, id);
            out.writeString(2, caption);
            out.writeInt32(3, kind);
        });
    }

    @Override
    public synchronized void handle(GameServer.Client client, CodedInputStream envelope) throws IOException {
        clients.add(client);
        for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            int kind = tag >>> 3;
            Map<Integer, List<Object>> f = fields(envelope.readByteArray());
            long id = number(f, 1);
            Tournament t = find(id);
            switch (kind) {
                case 1: {
                    String currency = number(f, 2) == 1 ? "jm" : "chips";
                    List<byte[]> list = new ArrayList<>();
                    for (Tournament x : tournaments) {
                        if (x.gameKind == id && x.currency.equals(currency) && passes(x, f.get(3))) {
                            list.add(payload(x, false, client.userId));
                        }
                    }
                    listeners.add(client);
                    byte[] ok = response(1, "");
                    long request = number(f, 4);
                    client.reply(ID, 1, out -> {
                        out.writeByteArray(1, ok);
                        out.writeInt64(3, request);
                        for (byte[] p : list) {
                            out.writeByteArray(2, p);
                        }
                    });
                    break;
                }
                case 2:
                    if (f.containsKey(1)) {
                        followers.getOrDefault(id, new HashSet<>()).remove(client);
                    } else {
                        listeners.remove(client);
                    }
                    break;
                case 3:
                    open(client, t, (int) number(f, 2), number(f, 4), number(f, 5) != 0);
                    break;
                case 4: {
                    List<byte[]> rows = rating(id);
                    byte[] ok = response(1, "");
                    client.reply(ID, 5, out -> {
                        out.writeByteArray(1, ok);
                        for (byte[] r : rows) {
                            out.writeByteArray(2, r);
                        }
                    });
                    break;
                }
                case 5: {
                    byte[] ok = response(1, "");
                    client.reply(ID, 6, out -> {
                        out.writeByteArray(1, ok);
                        for (int place = 1; t != null && place <= t.limit; place++) {
                            int p = place;
                            out.writeByteArray(2, GameServer.message(o -> {
                                o.writeInt32(1, p);
                                o.writeInt32(2, points(p));
                            }));
                        }
                    });
                    break;
                }
                case 6: {
                    byte[] ok = response(1, "");
                    byte[] free = GameServer.message(out -> out.writeByteArray(1, filterItem("freeonly", "_freeonly", 4)));
                    byte[] buyin = GameServer.message(out -> out.writeByteArray(1, filterItem("maxbuyin", "_maxbuyin", 1)));
                    byte[] variant = GameServer.message(out -> out.writeByteArray(1, filterItem("maxplayers", "_maxplayers", 2)));
                    byte[] players = GameServer.message(out -> {
                        out.writeByteArray(1, filterItem("limitplayers", "_limitplayers", 4));
                        out.writeByteArray(2, variant);
                    });
                    client.reply(ID, 7, out -> {
                        out.writeByteArray(1, ok);
                        out.writeByteArray(2, free);
                        out.writeByteArray(2, buyin);
                        out.writeByteArray(2, players);
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** Op 0 sends the tournament and the players one may invite (and follows it); op 4 registers a player. */
    private void open(GameServer.Client client, Tournament t, int op, long playerId, boolean follow) throws IOException {
        String error = t == null ? "_tournamentnotfound" : null;
        String name = null;
        if (error == null && op == 4) {
            for (int i = 0; i < ROBOTS.length; i++) {
                if (101 + i == playerId) {
                    name = ROBOTS[i];
                }
            }
            for (GameServer.Client c : clients) {
                if (c.userId == playerId) {
                    name = c.userName;
                }
            }
            error = name == null ? "_playernotfound" : t.state != 2 ? "_registrationclosed"
                    : t.member(playerId) != null ? "_alreadyregistered" : t.members.size() >= t.limit ? "_tournamentfull" : null;
        }
        byte[] rm = response(error == null ? 1 : 0, error == null ? "" : error);
        byte[] data = error == null && op == 0 ? payload(t, true, client.userId) : null;
        List<byte[]> invitable = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < ROBOTS.length; i++) {
                if (t.member(101 + i) == null) {
                    invitable.add(GameServer.message(tablePlayer(101 + i, ROBOTS[i])));
                }
            }
            for (GameServer.Client c : clients) {
                if (c != client && t.member(c.userId) == null) {
                    invitable.add(GameServer.message(tablePlayer(c.userId, c.userName)));
                }
            }
            if (follow) {
                followers.computeIfAbsent(t.id, k -> new HashSet<>()).add(client);
            }
        }
        client.reply(ID, 3, out -> {
            out.writeByteArray(1, rm);
            out.writeInt32(2, op);
            if (data != null) {
                out.writeByteArray(3, data);
            }
            for (byte[] p : invitable) {
                out.writeByteArray(4, p);
            }
        });
        if (error == null && op == 4) {
            join(t, playerId, name);
        }
    }

    private static GameServer.Fields tablePlayer(long id, String name) {
        return out -> {
            out.writeInt64(1, id);
            out.writeString(2, name);
        };
    }

    /** The tournament's players who have a place: rating points of their places and JM won, best first. */
    private List<byte[]> rating(long tournamentId) throws IOException {
        Map<Long, long[]> score = new HashMap<>();
        Map<Long, String> names = new HashMap<>();
        List<Tournament> all = new ArrayList<>(tournaments);
        all.addAll(past);
        all.removeIf(t -> t.id != tournamentId);
        for (Tournament t : all) {
            for (Player p : t.members) {
                if (p.place > 0) {
                    long[] s = score.computeIfAbsent(p.id, k -> new long[2]);
                    s[0] += points(p.place);
                    s[1] += "jm".equals(t.currency) ? p.prize : 0;
                    names.put(p.id, p.name);
                }
            }
        }
        List<Long> ids = new ArrayList<>(score.keySet());
        ids.sort((a, b) -> Long.compare(score.get(b)[0], score.get(a)[0]));
        List<byte[]> rows = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            int place = i + 1;
            rows.add(GameServer.message(out -> {
                out.writeInt32(1, place);
                out.writeInt64(2, id);
                out.writeString(3, names.get(id));
                out.writeInt32(4, (int) score.get(id)[0]);
                out.writeInt64(5, score.get(id)[1]);
            }));
        }
        return rows;
    }
}
