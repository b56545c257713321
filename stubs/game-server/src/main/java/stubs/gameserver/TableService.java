// Stands in for the game server's table service (service 2): the games list, creating and opening
// tables of two seats, buy-ins, a plain robot opponent that plays legal moves found with the
// client's own rules classes (TableGame), dice, moves passed between the players, doubling,
// resignations, move timers, game and match results, invitations and the players' parameters.
// The wire format is the client's (app.tournament.Network, GameEvent); all table work runs on one
// thread, in order.
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.LongConsumer;

final class TableService implements GameServer.Service {
    static final int ID = 2;
    static final int ROBOT_ID_BASE = 100000;
    private static final int IDLE = 0, QUORUM = 1, OPENING = 2, ROLL = 3, MOVE = 4, DOUBLE = 5, RESIGN = 6;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tables");
        t.setDaemon(true);
        return t;
    });
    private final Map<Long, Table> tables = new LinkedHashMap<>();
    private final Set<GameServer.Client> online = new LinkedHashSet<>();
    private final TableNews news = new TableNews(online);
    private final Map<Long, Integer> balances = new HashMap<>();
    private final Map<Long, Integer> vipPoints = new HashMap<>();
    private final Random random;
    private final long pause;
    private long nextTableId = 1;
    private int nextRequest = 1;
    private static TableService instance;

    /** pause: the robot's and the table's pauses, in milliseconds. */
    TableService(Random random, long pause) {
        this.random = random;
        this.pause = pause;
        instance = this;
        create("Backgammon", 2, 0);
        create("Backgammon to 3", 2, 3);
        create("Long nardy", 1, 0);
    }

    final class Seat {
        final int place;
        GameServer.Client client;
        boolean robot;
        String name = "";
        long id;
        long buyin;
        Integer request;
        boolean onQueue;
        boolean sitout;
        boolean autoroll;
        boolean automove;

        Seat(int place) {
            this.place = place;
        }

        boolean taken() {
            return robot || client != null;
        }
    }

    final class Table {
        final long id;
        final String name;
        final int gtype;
        final int matchTo;
        final int stake = 10;
        final int minBuyin = 100;
        final int moveTime = 60000;
        long tournamentId;
        /** A tournament's table hears the winner's id once its game is decided. */
        LongConsumer result;
        /** A tournament's table plays its one game: after it, no other starts there. */
        boolean decided;
        /** The player who made the table; none for the server's own tables. */
        String owner;
        final Seat[] seats = {new Seat(1), new Seat(2)};
        final Set<GameServer.Client> watchers = new LinkedHashSet<>();
        TableGame game;
        int phase = IDLE;
        /** Changes with every turn and phase, so that a pause set before knows it is stale. */
        int turn;
        /** Changes with every turn: the move timer set before knows it is stale. */
        int deadline;
        /** Whose clock runs, and when it runs out. */
        Seat clocked;
        long clockEnds;
        /** Who offered a double or a resignation, and the points offered. */
        int offerer;
        int offered;
        boolean robotResigned;
        /** The phase a declined resignation returns to. */
        int back;
        /** The invited players' ids, each with who invited him. */
        final Map<Long, GameServer.Client> invites = new HashMap<>();
        final int[] totals = new int[2];
        final List<int[]> matchGames = new ArrayList<>();

        Table(long id, String name, int gtype, int matchTo) {
            this.id = id;
            this.name = name;
            this.gtype = gtype;
            this.matchTo = matchTo;
        }

        Seat seatOf(GameServer.Client c) {
            for (Seat s : seats) {
                if (s.client == c) {
                    return s;
                }
            }
            return null;
        }

        Seat mover() {
            return seats[game.state.getSide()];
        }
    }

    /**
     * A table for a tournament of the lobby service, played like the others under the tournament's
     * id, whose game result hears the winner; its id, which the client opens with Network.openTable.
     */
    static long tournamentTable(long tournamentId, String name, int gtype, LongConsumer result) throws Exception {
        TableService s = instance;
        return s.worker.submit(() -> {
            Table t = s.create(name, gtype, 0);
            t.tournamentId = tournamentId;
            t.result = result;
            s.news.room(t);
            return t.id;
        }).get();
    }

    /**
     * Seats a tournament's player at place: a client plays there, any other is played by the robot.
     * The match starts once both are seated, whether the client has opened the table or not.
     */
    static void tournamentSeat(long tableId, int place, long id, String name, GameServer.Client client) {
        TableService s = instance;
        s.worker.execute(() -> {
            Table t = s.tables.get(tableId);
            Seat seat = t.seats[place - 1];
            seat.id = id;
            seat.name = name;
            seat.client = client;
            seat.robot = client == null;
            s.seated(t, seat, null);
            s.ready(t, seat);
            s.maybeStart(t);
        });
    }

    /** A client logged in: he is online, and may be invited. */
    static void loggedIn(GameServer.Client client) {
        TableService s = instance;
        s.worker.execute(() -> s.online.add(client));
    }

    /** Takes a tournament's table down once its tournament is over. */
    static void closeTable(long tableId) {
        TableService s = instance;
        s.worker.execute(() -> {
            s.tables.remove(tableId);
            s.news.closed();
        });
    }

    private Table create(String name, int gtype, int matchTo) {
        Table t = new Table(nextTableId++, name, gtype, matchTo);
        tables.put(t.id, t);
        return t;
    }

    @Override
    public void handle(GameServer.Client client, CodedInputStream envelope) throws IOException {
        for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            int kind = tag >>> 3;
            byte[] body = envelope.readByteArray();
            worker.execute(() -> {
                try {
                    online.add(client);
                    dispatch(client, kind, CodedInputStream.newInstance(body));
                } catch (IOException | RuntimeException e) {
                    System.out.println("table request " + kind + " failed: " + e);
                }
            });
        }
    }

    /** Runs later on the tables' thread, unless the table's turn moved on meanwhile. */
    private void later(Table t, long ms, Runnable task) {
        int turn = t.turn;
        worker.schedule(() -> {
            if (t.turn == turn) {
                try {
                    task.run();
                } catch (RuntimeException | LinkageError e) { // a client jar of another build too
                    System.out.println("table " + t.id + ": " + e);
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private void dispatch(GameServer.Client client, int kind, CodedInputStream in) throws IOException {
        Map<Integer, Object> f = fields(in);
        if (kind == 1) {
            byte[][] infos = tables.values().stream().map(t -> info(t, client)).toArray(byte[][]::new);
            send(client, 1, out -> {
                for (byte[] i : infos) {
                    out.writeByteArray(1, i);
                }
            });
            return;
        }
        if (kind == 2) {
            int gtype = 2;
            byte[] p = (byte[]) f.get(2);
            if (p != null && number(p) != null) {
                gtype = number(p) == 1 ? 1 : 2;
            }
            String name = f.get(1) == null ? "" : new String((byte[]) f.get(1), "UTF-8").trim();
            Table t = create(name.isEmpty() ? client.userName : name, gtype, 0);
            t.owner = client.userName;
            news.room(t);
            send(client, 2, out -> {
                out.writeByteArray(1, response(1, ""));
                out.writeByteArray(2, info(t, client));
            });
            return;
        }
        if (kind == 14) {
            send(client, 6, out -> {
                for (GameServer.Client c : online) {
                    out.writeByteArray(1, player(c.userName, c.userId));
                }
            });
            return;
        }
        if (kind == 13) {
            invite(client, (Long) f.get(1), tables.get(f.get(2)));
            return;
        }
        Table t = tables.get(f.get(1));
        if (t == null) {
            if (kind == 3) {
                send(client, 3, out -> out.writeByteArray(1, response(0, "_tablenotfound")));
            }
            return;
        }
        Seat own = t.seatOf(client);
        switch (kind) {
            case 3:
                open(t, client);
                break;
            case 4:
                t.watchers.remove(client);
                if (own != null && t.tournamentId == 0) {
                    standUp(t, own);
                }
                event(t, 6, out -> {
                    out.writeString(4, client.userName);
                    out.writeByteArray(15, player(client.userName, client.userId));
                });
                if (news.goes(t)) {
                    tables.remove(t.id);
                }
                break;
            case 5:
                sit(t, client, ((Long) f.get(2)).intValue());
                break;
            case 6:
                if (own != null && own.request != null) {
                    buyin(t, own, (Long) f.get(3));
                }
                break;
            case 7:
                if (own != null && t.game != null) {
                    Map<Integer, Object> m = fields(CodedInputStream.newInstance((byte[]) f.get(2)));
                    onMove(t, own, ((Long) m.get(1)).intValue(), (byte[]) m.get(2), (Long) m.get(3));
                }
                break;
            case 8:
                if (own != null) {
                    parameter(t, own, (byte[]) f.get(2));
                }
                break;
            case 9:
                if (own != null) {
                    own.onQueue = false;
                    quorumLost(t);
                }
                break;
            case 10:
                if (own != null && (t.game == null || own.sitout)) {
                    standUp(t, own);
                }
                break;
            case 11:
                if (own != null) {
                    sleep(t, own, Long.valueOf(1).equals(f.get(3)));
                }
                break;
            case 12:
                if (own != null) {
                    standUp(t, own);
                }
                break;
            case 15:
                answerInvite(t, client, Long.valueOf(1).equals(f.get(2)));
                break;
            default:
                break;
        }
    }

    // ---- seats ----

    private void open(Table t, GameServer.Client client) throws IOException {
        t.watchers.add(client);
        byte[] state = t.game == null ? null : savedState(t, client);
        send(client, 3, out -> {
            out.writeByteArray(1, response(1, ""));
            out.writeByteArray(2, info(t, client));
            if (state != null) {
                out.writeByteArray(3, state);
            }
        });
        Seat own = t.seatOf(client);
        if (own != null) {
            eventTo(client, t, -1, out -> out.writeInt32(3, own.place));
        }
        if (t.game != null && t.phase != OPENING) {
            long left = Math.max(0, t.clockEnds - System.currentTimeMillis());
            for (Seat s : t.seats) {
                eventTo(client, t, s == t.clocked ? 25 : 26, clock(s, s == t.clocked ? left : t.moveTime));
            }
        }
        for (GameServer.Client c : t.watchers) {
            if (c != client) {
                eventTo(c, t, 5, out -> {
                    out.writeString(4, client.userName);
                    out.writeByteArray(15, player(client.userName, client.userId));
                });
            }
        }
    }

    private void sit(Table t, GameServer.Client client, int place) {
        Seat seat = place == 1 || place == 2 ? t.seats[place - 1] : null;
        if (seat == null || seat.taken() || t.seatOf(client) != null || t.tournamentId > 0) {
            eventTo(client, t, -11, out -> out.writeByteArray(22, response(0, "_placetaken")));
            return;
        }
        seat.client = client;
        seat.name = client.userName;
        seat.id = client.userId;
        seat.request = nextRequest++;
        eventTo(client, t, -1, out -> out.writeInt32(3, place));
        seated(t, seat, client);
        eventTo(client, t, 34, out -> {
            out.writeInt32(20, seat.request);
            out.writeInt32(21, t.minBuyin);
        });
    }

    /** Tells the others that seat was taken. */
    private void seated(Table t, Seat seat, GameServer.Client except) {
        news.sat(t, seat);
        for (GameServer.Client c : t.watchers) {
            if (c != except) {
                eventTo(c, t, 29, out -> {
                    out.writeInt32(3, seat.place);
                    out.writeString(4, seat.name);
                    out.writeByteArray(15, player(seat.name, seat.id));
                });
            }
        }
    }

    private void buyin(Table t, Seat seat, Long amount) {
        long paid = amount == null ? t.minBuyin : Math.max(t.minBuyin, amount);
        seat.buyin = paid;
        seat.request = null;
        eventTo(seat.client, t, -9, out -> {
            out.writeBool(19, false);
            out.writeInt64(18, paid);
        });
        ready(t, seat);
        Seat other = t.seats[2 - seat.place];
        if (!other.taken()) {
            other.robot = true;
            other.name = "Robot";
            other.id = ROBOT_ID_BASE + t.id;
            other.buyin = t.minBuyin;
            seated(t, other, null);
            ready(t, other);
        }
        maybeStart(t);
    }

    private void ready(Table t, Seat seat) {
        seat.onQueue = true;
        event(t, 31, out -> {
            out.writeInt32(3, seat.place);
            out.writeInt64(18, seat.buyin);
        });
        event(t, 10, out -> out.writeInt32(3, seat.place));
        news.bought(t, seat);
    }

    private void sleep(Table t, Seat seat, boolean on) {
        seat.sitout = on;
        seat.onQueue = !on;
        eventTo(seat.client, t, -10, out -> {
            out.writeInt32(3, seat.place);
            out.writeBool(11, on);
        });
        for (GameServer.Client c : t.watchers) {
            if (c != seat.client) {
                eventTo(c, t, on ? 8 : 7, out -> {
                    out.writeInt32(3, seat.place);
                    out.writeString(4, seat.name);
                });
            }
        }
        if (on) {
            quorumLost(t);
        } else {
            maybeStart(t);
        }
    }

    /** A player leaves his seat; in a game he gives it up. The robot leaves with the last one. */
    private void standUp(Table t, Seat seat) {
        if (t.game != null) {
            finish(t, 1 - (seat.place - 1), 1, "giveup", false);
        }
        // A match left midway is over: the next pair starts from nil.
        t.totals[0] = t.totals[1] = 0;
        t.matchGames.clear();
        quorumLost(t);
        GameServer.Client c = seat.client;
        clear(t, seat, c);
        if (c != null) {
            eventTo(c, t, -2, out -> {
            });
        }
        Seat other = t.seats[2 - seat.place];
        if (other.robot) {
            clear(t, other, null);
        }
    }

    private void clear(Table t, Seat seat, GameServer.Client except) {
        int place = seat.place;
        t.seats[place - 1] = new Seat(place);
        news.left(t, seat);
        for (GameServer.Client c : t.watchers) {
            if (c != except) {
                eventTo(c, t, 28, out -> out.writeInt32(3, place));
            }
        }
    }

    private void parameter(Table t, Seat seat, byte[] param) throws IOException {
        Map<Integer, Object> p = fields(CodedInputStream.newInstance(param));
        String name = p.get(1) == null ? "" : new String((byte[]) p.get(1), "UTF-8");
        boolean on = p.get(2) != null && Long.valueOf(1).equals(fields(CodedInputStream.newInstance((byte[]) p.get(2))).get(1));
        if (name.equals("autoroll")) {
            seat.autoroll = on;
        } else if (name.equals("automove")) {
            seat.automove = on;
        }
        send(seat.client, 5, out -> {
            out.writeInt64(1, t.id);
            out.writeInt64(2, seat.id);
            out.writeByteArray(3, param);
        });
        if (seat.autoroll && t.game != null && t.phase == ROLL && t.mover() == seat) {
            later(t, pause, () -> roll(t));
        }
    }

    private void invite(GameServer.Client from, Long playerId, Table t) {
        if (t == null || playerId == null) {
            return;
        }
        GameServer.Client to = null;
        for (GameServer.Client c : online) {
            if (c.userId == playerId) {
                to = c;
            }
        }
        String name = to == null ? "" : to.userName;
        String refusal = to == null ? "_plroffline" : playing(to) ? "_plrisplaying" : null;
        if (refusal != null) {
            eventTo(from, t, 23, out -> {
                out.writeString(4, name);
                out.writeString(5, refusal);
            });
            return;
        }
        t.invites.put(to.userId, from);
        send(to, 9, out -> {
            out.writeInt64(1, t.id);
            out.writeString(2, from.userName);
            out.writeString(3, t.name);
        });
    }

    /** The invited player's answer: he opens the table, or his refusal goes to who invited him. */
    private void answerInvite(Table t, GameServer.Client to, boolean accept) throws IOException {
        GameServer.Client from = t.invites.remove(to.userId);
        if (from == null) {
            return;
        }
        if (accept) {
            open(t, to);
        }
        eventTo(from, t, accept ? 22 : 23, out -> out.writeString(4, to.userName));
    }

    private boolean playing(GameServer.Client c) {
        for (Table t : tables.values()) {
            if (t.game != null && t.seatOf(c) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- games ----

    /** With both seats taken by players on the queue, the next game starts after the quorum time. */
    private void maybeStart(Table t) {
        if (t.phase != IDLE || t.decided || !t.seats[0].taken() || !t.seats[1].taken()) {
            return;
        }
        for (Seat s : t.seats) {
            if (!s.robot && (!s.onQueue || s.sitout || s.request != null)) {
                return;
            }
        }
        t.phase = QUORUM;
        t.turn++;
        event(t, 17, out -> out.writeInt64(8, 3 * pause));
        later(t, 3 * pause, () -> start(t));
    }

    private void quorumLost(Table t) {
        if (t.phase == QUORUM) {
            t.phase = IDLE;
            t.turn++;
            event(t, 18, out -> {
            });
        }
    }

    private void start(Table t) {
        t.game = new TableGame(t.gtype, random);
        t.phase = OPENING;
        t.turn++;
        t.robotResigned = false;
        long party = System.currentTimeMillis();
        byte[] state = savedState(t, null);
        event(t, 13, out -> out.writeInt64(9, party));
        event(t, 12, out -> out.writeByteArray(14, state));
        later(t, pause, () -> {
            int d0;
            int d1;
            do {
                d0 = 1 + random.nextInt(6);
                d1 = 1 + random.nextInt(6);
            } while (d0 == d1);
            move(t, 1, 2, new byte[] {(byte) d0, (byte) d1}, null);
            t.game.state.setSide((byte) (d0 > d1 ? 0 : 1));
            news.start(t, party);
            news.roll(t, d0, d1);
            if (t.gtype == 1) {
                turn(t);
            } else {
                t.game.roll(d0, d1);
                clocks(t, t.mover());
                moving(t);
            }
        });
    }

    /** The side to move begins its turn: it may double, then rolls. */
    private void turn(Table t) {
        t.phase = ROLL;
        t.turn++;
        clocks(t, t.mover());
        Seat mover = t.mover();
        if (mover.robot) {
            later(t, pause, () -> robotTurn(t));
        } else if (mover.autoroll) {
            later(t, pause, () -> roll(t));
        }
    }

    /** The clock of the one who must act now, a fresh one; every other deadline is dropped. */
    private void clocks(Table t, Seat mover) {
        for (Seat s : t.seats) {
            event(t, s == mover ? 25 : 26, clock(s, t.moveTime));
        }
        t.clocked = mover;
        t.clockEnds = System.currentTimeMillis() + t.moveTime;
        int deadline = ++t.deadline;
        if (!mover.robot) {
            int loser = mover.place - 1;
            worker.schedule(() -> {
                if (t.deadline == deadline && t.game != null) {
                    finish(t, 1 - loser, 1, "timeout", false);
                }
            }, t.moveTime + 2000, TimeUnit.MILLISECONDS);
        }
    }

    /** A seat's clock (event 25 running, 26 stopped) with ms on it. */
    private static GameServer.Fields clock(Seat s, long ms) {
        return out -> {
            out.writeInt32(3, s.place);
            out.writeInt32(7, 5);
            out.writeInt64(8, ms);
        };
    }

    private void robotTurn(Table t) {
        TableGame g = t.game;
        int me = g.state.getSide();
        int lead = g.pips(1 - me) - g.pips(me);
        boolean player = !t.seats[1 - me].robot;
        if (player && !t.robotResigned && lead <= -60 && g.borneOff(1 - me) > 0) {
            t.robotResigned = true;
            t.back = ROLL;
            offer(t, RESIGN, me, 1);
            move(t, me + 1, 9, null, null);
        } else if (player && canDouble(t, me) && lead >= 20 && random.nextBoolean()) {
            offer(t, DOUBLE, me, 0);
            move(t, me + 1, 6, null, null);
        } else {
            roll(t);
        }
    }

    private void offer(Table t, int phase, int colour, int points) {
        t.phase = phase;
        t.offerer = colour;
        t.offered = points;
        t.turn++;
        clocks(t, t.seats[1 - colour]);
    }

    private boolean canDouble(Table t, int colour) {
        TableGame g = t.game;
        int owner = g.state.getCubeOwner();
        return g.state.getDoubleCount() < 4 && (owner == -1 || owner == colour)
                && g.state.cubeValue() * 2 <= t.minBuyin / t.stake;
    }

    private void roll(Table t) {
        if (t.phase != ROLL) {
            return;
        }
        int d0 = 1 + random.nextInt(6);
        int d1 = 1 + random.nextInt(6);
        int n = t.game.roll(d0, d1);
        move(t, t.mover().place, 4, new byte[] {(byte) d0, (byte) d1}, null);
        news.roll(t, d0, d1);
        if (n == 0) {
            t.game.endTurn();
            t.turn++;
            later(t, 4 * pause, () -> turn(t));
        } else {
            moving(t);
        }
    }

    /** The side to move has its dice: the robot moves, and so does a player's forced automove. */
    private void moving(Table t) {
        t.phase = MOVE;
        t.turn++;
        Seat mover = t.mover();
        if (mover.robot || (mover.automove && t.game.forced())) {
            later(t, 2 * pause, () -> play(t, mover, t.game.chooseMove(), null));
        }
    }

    private void play(Table t, Seat mover, byte[] history, Long point) {
        int score = t.game.play(history);
        short sum = t.game.rules().getChecksum();
        if (point != null && point.shortValue() != sum) {
            System.out.println("table " + t.id + ": the move of " + mover.name + " leaves another board here");
        }
        move(t, mover.place, 5, history, (int) sum);
        news.moved(t, mover, history[1]);
        if (score > 0) {
            finish(t, mover.place - 1, score, "ordinary", false);
        } else {
            t.game.endTurn();
            turn(t);
        }
    }

    /** A player's move message. */
    private void onMove(Table t, Seat seat, int type, byte[] data, Long point) {
        int colour = seat.place - 1;
        boolean own = t.game.state.getSide() == colour;
        switch (type) {
            case 3:
                if (t.phase == ROLL && (own || t.mover().robot)) {
                    roll(t);
                }
                break;
            case 5:
                if (own && t.phase == MOVE && data != null && data.length >= 4) {
                    play(t, seat, data, point);
                }
                break;
            case 6:
                if (own && t.phase == ROLL && canDouble(t, colour)) {
                    offer(t, DOUBLE, colour, 0);
                    move(t, seat.place, 6, null, null);
                    if (t.seats[1 - colour].robot) {
                        later(t, pause, () -> answerDouble(t));
                    }
                }
                break;
            case 7:
            case 8:
                if (t.phase == DOUBLE && t.offerer != colour) {
                    move(t, seat.place, type, null, null);
                    if (type == 7) {
                        finish(t, t.offerer, 1, "giveup", false);
                    } else {
                        accepted(t, colour);
                    }
                }
                break;
            case 9:
            case 12:
                if (t.phase == ROLL || t.phase == MOVE) {
                    t.back = t.phase;
                    offer(t, RESIGN, colour, type == 9 ? 1 : 2);
                    move(t, seat.place, type, null, null);
                    if (t.seats[1 - colour].robot) {
                        later(t, pause, () -> answerResign(t, colour, t.offered));
                    }
                }
                break;
            case 10:
            case 11:
            case 13:
            case 14:
                if (t.phase == RESIGN && t.offerer != colour) {
                    move(t, seat.place, type, null, null);
                    if (type == 11 || type == 13) {
                        finish(t, colour, t.offered, "giveup", false);
                    } else {
                        resume(t);
                    }
                }
                break;
            case 15:
            case 16:
                move(t, seat.place, type, null, null);
                finish(t, 1 - colour, type == 15 ? 3 : 1, "giveup", type == 16);
                break;
            default:
                break;
        }
    }

    /** The robot takes a double unless it trails by 25 pips or more. */
    private void answerDouble(Table t) {
        int me = 1 - t.offerer;
        boolean take = t.game.pips(me) - t.game.pips(t.offerer) < 25;
        move(t, me + 1, take ? 8 : 7, null, null);
        if (take) {
            accepted(t, me);
        } else {
            finish(t, t.offerer, 1, "giveup", false);
        }
    }

    private void accepted(Table t, int taker) {
        t.game.state.cubeOwner = (byte) taker;
        t.game.state.doubleCount++;
        t.phase = ROLL;
        t.turn++;
        Seat mover = t.mover();
        clocks(t, mover);
        if (mover.robot || mover.autoroll) {
            later(t, pause, () -> roll(t));
        }
    }

    /** The robot accepts a resignation worth what it expects to win: a gammon while the other has none off and trails by 40. */
    private void answerResign(Table t, int from, int points) {
        int me = 1 - from;
        TableGame g = t.game;
        int expected = g.borneOff(from) == 0 && g.pips(from) - g.pips(me) >= 40 ? 2 : 1;
        boolean accept = points >= expected;
        move(t, me + 1, points == 1 ? (accept ? 11 : 10) : (accept ? 13 : 14), null, null);
        if (accept) {
            finish(t, me, points, "giveup", false);
        } else {
            resume(t);
        }
    }

    /** After a declined resignation the side to move goes on where it was. */
    private void resume(Table t) {
        if (t.back == ROLL) {
            turn(t);
        } else {
            clocks(t, t.mover());
            moving(t);
        }
    }

    /** The game ends: results, money, ratings, match score, and the next game later. */
    private void finish(Table t, int winner, int points, String reason, boolean wholeMatch) {
        TableGame g = t.game;
        if (g == null) {
            return;
        }
        int cube = g.state.cubeValue();
        t.game = null;
        t.phase = IDLE;
        t.turn++;
        t.deadline++;
        boolean match = t.matchTo > 0;
        if (match) {
            t.totals[winner] += wholeMatch ? t.matchTo : points * cube;
            t.matchGames.add(t.totals.clone());
        }
        boolean matchOver = match && t.totals[winner] >= t.matchTo;
        byte[][] results = new byte[2][];
        for (Seat s : t.seats) {
            int colour = s.place - 1;
            boolean won = colour == winner;
            int money = (won ? 1 : -1) * t.stake * points * cube;
            int[] rating = StatsService.record(s.id, t.gtype, won, points);
            if (!s.robot) {
                balances.merge(s.id, money, Integer::sum);
                if (won) {
                    vip(s, points);
                }
                // Where the client asks "Play again?", the player is dealt in again by his answer.
                s.onQueue &= match && !matchOver;
            }
            results[colour] = result(s.name, won, reason, points, money, rating, match ? t : null, colour);
        }
        news.end(t, winner, points * cube);
        for (Seat s : t.seats) {
            event(t, 26, clock(s, 0));
        }
        event(t, 15, out -> {
            for (byte[] r : results) {
                out.writeByteArray(13, r);
            }
        });
        event(t, 14, out -> {
        });
        if (matchOver) {
            event(t, 16, out -> {
                for (byte[] r : results) {
                    out.writeByteArray(13, r);
                }
            });
            t.totals[0] = t.totals[1] = 0;
            t.matchGames.clear();
        }
        byte[] snapshot = bytes(out -> out.writeByteArray(1, g.snapshot()));
        for (GameServer.Client c : new ArrayList<>(t.watchers)) {
            send(c, 8, out -> out.writeRawBytes(snapshot));
        }
        for (GameServer.Client c : t.watchers) {
            eventTo(c, t, 3, out -> out.writeByteArray(17, info(t, c)));
        }
        if (t.result != null) {
            t.decided = true;
            long won = t.seats[winner].id;
            new Thread(() -> t.result.accept(won)).start();
            return;
        }
        later(t, 5 * pause, () -> maybeStart(t));
    }

    /** A won game's points count to the VIP status: level 1 from the first point, one more every 5. */
    private void vip(Seat s, int points) {
        int total = vipPoints.merge(s.id, points, Integer::sum);
        send(s.client, 7, out -> {
            out.writeInt32(1, (total + 4) / 5);
            out.writeInt32(2, total);
        });
    }

    // ---- messages ----

    private static Map<Integer, Object> fields(CodedInputStream in) throws IOException {
        Map<Integer, Object> f = new HashMap<>();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if ((tag & 7) == 2) {
                f.put(tag >>> 3, in.readByteArray());
            } else if ((tag & 7) == 0) {
                f.put(tag >>> 3, in.readInt64());
            } else {
                in.skipField(tag);
            }
        }
        return f;
    }

    /** The number of a SessionParameter's value, or null. */
    private static Long number(byte[] param) throws IOException {
        Object value = fields(CodedInputStream.newInstance(param)).get(2);
        if (value == null) {
            return null;
        }
        Map<Integer, Object> v = fields(CodedInputStream.newInstance((byte[]) value));
        return (Long) (v.get(3) != null ? v.get(3) : v.get(2));
    }

    private static byte[] bytes(GameServer.Fields fields) {
        try {
            return GameServer.message(fields);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] response(int status, String message) {
        return bytes(out -> {
            out.writeInt32(1, status);
            out.writeString(2, message);
        });
    }

    private static byte[] player(String name, long id) {
        return bytes(out -> {
            out.writeString(1, name);
            out.writeInt64(2, id);
        });
    }

    /** A SessionParameter: type 1 long, 2 int, 4 flag. */
    static byte[] param(String name, int type, long value, String caption, String text) {
        byte[] v = bytes(out -> {
            if (type == 4) {
                out.writeBool(1, value != 0);
            } else if (type == 1) {
                out.writeInt64(2, value);
            } else {
                out.writeInt32(3, (int) value);
            }
        });
        return bytes(out -> {
            out.writeString(1, name);
            out.writeByteArray(2, v);
            out.writeInt32(3, type);
            out.writeString(4, caption);
            out.writeString(5, text);
        });
    }

    private byte[] info(Table t, GameServer.Client viewer) {
        int free = 0;
        for (Seat s : t.seats) {
            free += s.taken() ? 0 : 1;
        }
        int freePlaces = free;
        int balance = balances.computeIfAbsent(viewer.userId, id -> 1000);
        return bytes(out -> {
            out.writeInt64(1, t.id);
            out.writeInt64(2, t.id);
            out.writeString(3, t.name);
            out.writeByteArray(4, param("gtype", 2, t.gtype, "", ""));
            out.writeByteArray(4, param("doubling", 4, 1, "", ""));
            out.writeByteArray(4, param("stake", 2, t.stake, "", ""));
            out.writeByteArray(4, param("minbuyin", 2, t.minBuyin, "", ""));
            out.writeByteArray(4, param("movetime", 2, t.moveTime, "", ""));
            out.writeByteArray(4, param("currency", 2, 0, "_chipsgame", "Chips"));
            if (t.matchTo > 0) {
                out.writeByteArray(4, param("matches", 2, t.matchTo, "", ""));
            }
            if (t.tournamentId > 0) {
                out.writeByteArray(4, param("tournamentid", 1, t.tournamentId, "", ""));
            }
            out.writeByteArray(5, bytes(c -> {
                c.writeString(1, "chips");
                c.writeByteArray(2, param("balance", 2, balance, "", ""));
                c.writeByteArray(2, param("minbuyin", 2, t.minBuyin, "", ""));
                c.writeByteArray(2, param("tournament", 4, t.tournamentId > 0 ? 1 : 0, "", ""));
                if (t.matchTo > 0) {
                    c.writeByteArray(2, param("matches", 2, t.matchTo, "", ""));
                }
            }));
            for (Seat s : t.seats) {
                out.writeByteArray(6, bytes(p -> {
                    p.writeInt32(1, s.place);
                    p.writeBool(2, s.sitout);
                    p.writeBool(3, s.onQueue);
                    if (s.taken()) {
                        p.writeByteArray(4, player(s.name, s.id));
                        p.writeByteArray(5, param("autoroll", 4, s.autoroll ? 1 : 0, "", ""));
                        p.writeByteArray(5, param("automove", 4, s.automove ? 1 : 0, "", ""));
                    }
                }));
            }
            out.writeInt32(7, freePlaces);
            if (t.phase >= OPENING) {
                out.writeBool(10, true);
            }
        });
    }

    /** The game as viewer's client loads it (his own move to make: 1), with the match score and the two players. */
    private byte[] savedState(Table t, GameServer.Client viewer) {
        TableGame g = t.game;
        int position = t.phase == OPENING ? 6 : t.phase == MOVE ? (viewer != null && t.mover().client == viewer ? 1 : 3) : 8;
        return bytes(out -> {
            out.writeByteArray(1, g.stateBytes(position, t.phase == MOVE));
            if (t.matchTo > 0) {
                out.writeByteArray(2, bytes(m -> {
                    m.writeInt32(1, t.matchGames.size() + 1);
                    m.writeInt32(2, t.matchTo);
                    m.writeBool(3, true);
                    m.writeInt32(4, 1);
                    m.writeInt32(5, 2);
                    for (int side = 0; side < 2; side++) {
                        for (int[] game : t.matchGames) {
                            m.writeInt32(6 + side, game[side]);
                        }
                    }
                }));
            }
            for (Seat s : t.seats) {
                out.writeByteArray(3, bytes(p -> {
                    p.writeByteArray(1, bytes(c -> {
                        c.writeInt32(1, s.place - 1);
                        c.writeBool(2, s.robot);
                    }));
                    p.writeInt32(2, s.place);
                    p.writeByteArray(3, player(s.name, s.id));
                }));
            }
        });
    }

    private static byte[] result(String name, boolean won, String reason, int points, int money, int[] rating, Table match, int colour) {
        return bytes(out -> {
            out.writeString(1, name);
            out.writeString(2, won ? "win" : "loose");
            out.writeString(3, reason);
            out.writeByteArray(4, param("points", 2, points, "", ""));
            out.writeByteArray(4, param("money", 2, money, "", ""));
            out.writeByteArray(4, param("rake", 2, 0, "", ""));
            out.writeByteArray(4, param("rating", 2, rating[0], "", ""));
            out.writeByteArray(4, param("drating", 2, rating[1], "", ""));
            if (match != null) {
                out.writeByteArray(5, param("curmatchpoints", 2, match.totals[colour], "", ""));
                for (int[] game : match.matchGames) {
                    out.writeInt32(6, game[colour]);
                }
            }
        });
    }

    /** A move message from place to everyone at the table. */
    private void move(Table t, int place, int type, byte[] data, Integer point) {
        byte[] msg = bytes(out -> {
            out.writeInt32(1, type);
            if (data != null) {
                out.writeByteArray(2, data);
            }
            if (point != null) {
                out.writeInt32(3, point);
            }
        });
        event(t, 27, out -> {
            out.writeInt32(3, place);
            out.writeByteArray(6, msg);
        });
    }

    private void event(Table t, int type, GameServer.Fields fields) {
        for (GameServer.Client c : new ArrayList<>(t.watchers)) {
            eventTo(c, t, type, fields);
        }
    }

    private void eventTo(GameServer.Client c, Table t, int type, GameServer.Fields fields) {
        send(c, 4, out -> {
            out.writeInt64(1, t.id);
            out.writeInt32(2, type);
            fields.write(out);
        });
    }

    private void send(GameServer.Client c, int kind, GameServer.Fields fields) {
        if (c == null) {
            return;
        }
        try {
            c.reply(ID, kind, fields);
        } catch (IOException e) {
            gone(c);
        }
    }

    /** A client whose connection broke leaves its tables. */
    private void gone(GameServer.Client c) {
        if (!online.remove(c)) {
            return;
        }
        for (Table t : tables.values()) {
            t.watchers.remove(c);
            Seat s = t.seatOf(c);
            if (s != null) {
                standUp(t, s);
            }
        }
    }
}
