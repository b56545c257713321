package app.tournament;

import java.util.Vector;

/**
 * The table service (id 2): the games list, creating and opening tables, seats, moves and
 * parameters, and the server's table events.
 * Requests, each as envelope field: 1 list {}; 2 create {f1 string name, f2 repeated
 * SessionParameter}; 3 open {f1 int64 table}; 4 leave {f1 table}; 5 buy-in request {f1 table
 * hash, f2 int32 place, f3 int64 minimum}; 6 buy-in {f1 table, f2 int32 request, f3 int64
 * amount}; 7 move {f1 table, f2 bytes MoveMessage, f3 int64 party}; 8 parameter {f1 table, f2
 * SessionParameter}; 9 leave queue {f1 table}; 10 cancel {f1 table}; 11 auto-sleep {f1 table,
 * f2 int32 place, f3 bool}; 12 stand up {f1 table}; 13 invite {f1 int64 player, f2 table};
 * 14 players {}; 15 invitation answer {f1 table, f2 bool accepted}.
 * Replies and pushes: 1 tables {f1 repeated SessionInfo}; 2 created and 3 opened {f1
 * ResponseMessage, f2 SessionInfo, f3 SavedState}; 4 GameEvent; 5 player parameter {f1 table,
 * f2 int64 user, f3 SessionParameter}; 6 players {f1 repeated Player}; 7 VIP status {f1
 * int32 level, f2 int32 points}; 8 snapshot {f1 bytes image}; 9 invitation {f1 int64 table, f2
 * string from, f3 string table name}.
 */
public final class Network extends ServiceBase {
    public static final int SERVICE = 2;
    /** The window shown while a table opens. */
    static final int WAIT_SCREEN = 361;
    private static Network instance;

    private Network() {
        super(SERVICE, true);
    }

    public static Network get() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    protected Connector createConnector() {
        return new Connector(Transport.create()) {
            public void decode(byte[] envelope) throws ProtocolException {
                get().decode(envelope);
            }
        };
    }

    protected boolean requiresLogin() {
        return true;
    }

    private static void send(int kind, MessageBuilder body) {
        Connector c = get().open();
        c.sender.send(c, MessageBuilder.create().addField(kind, body.build()).build());
    }

    private static MessageBuilder table(Long tableId) {
        return MessageBuilder.create().writeLong(1, tableId.longValue());
    }

    /** Asks for the games list; screen hears it. */
    public static void requestTables(TableScreen screen) {
        get().registerListener(TableScreen.class, screen, true);
        send(1, MessageBuilder.create());
    }

    public static void createTable(String name, SessionParameter[] params) {
        MessageBuilder b = MessageBuilder.create().put(1, name);
        for (int i = 0; i < params.length; i++) {
            b.addField(2, params[i].toBytes());
        }
        ScreenRegistry.show(WAIT_SCREEN, true);
        send(2, b);
    }

    /** Opens a table: the server answers with it, and its window opens. */
    public static void openTable(long tableId) {
        ScreenRegistry.show(WAIT_SCREEN, true);
        send(3, MessageBuilder.create().writeLong(1, tableId));
    }

    public static void leaveTable(Long tableId) {
        send(4, table(tableId));
    }

    public static void requestBuyin(Long hash, Integer place, Long minBuyin) {
        MessageBuilder b = table(hash).writeInt(2, place.intValue());
        if (minBuyin != null) {
            b.writeLong(3, minBuyin.longValue());
        }
        send(5, b);
    }

    public static void buyin(Long tableId, Integer requestId, long amount) {
        send(6, table(tableId).writeInt(2, requestId == null ? 0 : requestId.intValue()).writeLong(3, amount));
    }

    public static void sendMove(Long tableId, byte[] move, Long partyId) {
        send(7, table(tableId).addField(2, move).writeLong(3, partyId.longValue()));
    }

    public static void sendParameter(Long tableId, SessionParameter parameter) {
        send(8, table(tableId).addField(2, parameter.toBytes()));
    }

    public static void leaveQueue(Long tableId) {
        send(9, table(tableId));
    }

    public static void sendCancel(Long tableId) {
        send(10, table(tableId));
    }

    public static void setAutoSleep(Long tableId, Integer place, Boolean on) {
        send(11, table(tableId).writeInt(2, place.intValue()).writeBool(3, on.booleanValue()));
    }

    public static void standUp(Long tableId) {
        send(12, table(tableId));
    }

    public static void invite(long playerId, Long tableId) {
        send(13, MessageBuilder.create().writeLong(1, playerId).writeLong(2, tableId.longValue()));
    }

    /** Asks for the players online; picker hears them. */
    public static void requestPlayers(InviteRequest picker) {
        get().registerListener(InviteRequest.class, picker, true);
        send(14, MessageBuilder.create());
    }

    void decode(byte[] envelope) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(envelope);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int kind = tag >>> 3;
            byte[] body = reader.readBytes();
            if (kind == 4) {
                GameEvent evt = GameEvent.parse(body);
                AbstractTable t = ErrorReporter.find(evt.tableId.longValue());
                if (t != null) {
                    t.queueEvent(evt);
                }
                continue;
            }
            Vector items = new Vector();
            ResponseMessage resp = null;
            SavedState state = null;
            long tableId = 0;
            long userId = 0;
            int[] ints = new int[2];
            SessionParameter param = null;
            ProtoReader r = ProtoReader.newInstance(body);
            for (int t = r.readTag(); t != 0; t = r.readTag()) {
                int f = t >>> 3;
                if (kind == 1 || kind == 2 || kind == 3) {
                    if (f == 1 && kind != 1) {
                        resp = ResponseMessage.parse(r.readBytes());
                    } else if (f == 1 || f == 2) {
                        items.addElement(SessionInfo.parse(r.readBytes()));
                    } else if (f == 3) {
                        state = SavedState.parse(r.readBytes());
                    } else {
                        r.skipField(t);
                    }
                } else if (kind == 5 && f <= 3) {
                    if (f == 1) {
                        tableId = r.readInt64();
                    } else if (f == 2) {
                        userId = r.readInt64();
                    } else {
                        param = SessionParameter.parse(r.readBytes());
                    }
                } else if (kind == 6 && f == 1) {
                    items.addElement(Player.parse(r.readBytes()));
                } else if (kind == 7 && f <= 2) {
                    ints[f - 1] = r.readInt32();
                } else if (kind == 8 && f == 1) {
                    items.addElement(r.readBytes());
                } else if (kind == 9 && f <= 3) {
                    if (f == 1) {
                        tableId = r.readInt64();
                    } else {
                        items.addElement(r.readString());
                    }
                } else {
                    r.skipField(t);
                }
            }
            deliver(kind, items, resp, state, tableId, userId, param, ints);
        }
    }

    /**
     * A game's last position is shown once the game's end, queued before it, has been shown: till
     * then the table keeps it (BackgammonGameLogic.tick hands it back).
     */
    static void snapshot(byte[] data) {
        AbstractTable t = ErrorReporter.ending();
        DataListener l = (DataListener) get().getListener(DataListener.class);
        if (t != null) {
            t.snapshot = data;
        } else if (l != null) {
            l.onData(data);
        }
    }

    private void deliver(int kind, Vector items, ResponseMessage resp, SavedState state, long tableId,
            long userId, SessionParameter param, int[] ints) {
        switch (kind) {
            case 1: {
                SessionInfo[] tables = new SessionInfo[items.size()];
                items.copyInto(tables);
                TableScreen screen = (TableScreen) getListener(TableScreen.class);
                if (screen != null) {
                    screen.onTables(tables);
                }
                break;
            }
            case 2:
            case 3:
                ScreenRegistry.close(WAIT_SCREEN, true);
                if (resp == null || resp.status != 1 || items.isEmpty()) {
                    ScreenRegistry.showError(resp == null ? "_err" : resp.message, null);
                } else if (kind == 2) {
                    TableRefresher.refresh();
                    openTable(((SessionInfo) items.firstElement()).id.longValue());
                } else {
                    ScreenRegistry.module.createGame((SessionInfo) items.firstElement(), state);
                }
                break;
            case 5: {
                AbstractTable t = ErrorReporter.find(tableId);
                if (t != null && param != null) {
                    t.applyPlayerParameter(new Integer((int) userId), param);
                }
                break;
            }
            case 6: {
                InviteRequest picker = (InviteRequest) getListener(InviteRequest.class);
                if (picker != null) {
                    picker.setPlayers(items);
                }
                break;
            }
            case 7: {
                StatusListener l = (StatusListener) getListener(StatusListener.class);
                if (l != null) {
                    VipInfo vip = new VipInfo();
                    vip.level = ints[0];
                    vip.points = ints[1];
                    l.onVipStatus(vip);
                }
                break;
            }
            case 8:
                if (!items.isEmpty()) {
                    snapshot((byte[]) items.firstElement());
                }
                break;
            case 9: {
                // An invitation to a table: the player's answer goes back; taken, the table opens.
                final Long id = new Long(tableId);
                String[] names = new String[items.size()];
                items.copyInto(names);
                ScreenRegistry.show("_invite", Geometry.format("_invfriendssmstext", names, true), new String[0],
                        new int[0], new DialogCallback() {
                            public void onAnswer(int result, Frame source, Frame target) {
                                send(15, table(id).writeBool(2, result == 1));
                            }
                        }, 1, 0, -12, 0);
                break;
            }
            default:
                break;
        }
    }
}
