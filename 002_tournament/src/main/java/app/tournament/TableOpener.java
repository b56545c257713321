package app.tournament;

import java.util.Vector;

/**
 * The lobby service (id 3): tournament lists and their events, a tournament's data and its
 * events, invites, rating and prize points. Each envelope field is one message kind.
 * <p>
 * Client to server: 1 list {1 int32 game kind, 2 int32 fee type, 3 repeated SessionParameter
 * filter, 4 int32 number of the request}, answered by 1 and followed by 2 until unsubscribed; 2 unsubscribe {1 int64 tournament
 * id; none: the list}; 3 open {1 int64 tournament id, 2 int32 op (0 open, 4 register the player
 * of 4: an invite), 3 bool, 4 int64 player id, 5 bool follow its events (4)}; 4 rating {1 int64
 * tournament id, 2 bool}; 5 prize points {1 int64 tournament id}; 6 filter parameters {}.
 * <p>
 * Server to client: 1 list {1 ResponseMessage, 2 repeated TournamentPayload, 3 int32 number of
 * the request}; 2 list event {1
 * int32 what, 2 int64 id, 3 TournamentPayload, 4 int32 running status, 5 int32 member count, 6
 * int64 prize pool, 7 int32 member status}; 3 open {1 ResponseMessage, 2 int32 op, 3
 * TournamentPayload, 4 repeated TablePlayer one may invite}; 4 tournament event {1 int32 what (1
 * table added, 2 table gone, 3 table chips, 4 seat, 5 member, 6 tournament), 2 int64 tournament
 * id, 3 TableInfo, 4 Member, 5 int64 table id, 6 int64 chips, 7 TournamentPayload}; 5 rating {1
 * ResponseMessage, 2 repeated RatingEntry}; 6 prize points {1 ResponseMessage, 2 repeated
 * PrizePoints}; 7 filter parameters {1 ResponseMessage, 2 repeated FilterGroup}.
 */
public final class TableOpener extends Connector {
    public static final int SERVICE = 3;

    static TableOpener instance;
    private static ObjectList feeTypes;
    /** The list screen that follows the list's events. */
    private static TournamentListener listListener;
    /** The number of the last list request: the answer to an earlier one is stale. */
    static int listRequest;
    /** The tournament screen that follows its tournament's events. */
    static TournamentScreenBase lobby;

    private TableOpener() {
        super(Transport.create());
    }

    /** Joins the service to the connection; its requests wait for the login. */
    public static void init() {
        instance = new TableOpener();
        Transport.get().register(SERVICE, instance, true);
        feeTypes = new ObjectList();
        feeTypes.add(new Integer(1));
        feeTypes.add(new Integer(2));
    }

    /** The fee types of the lists: 1 JM, 2 chips. */
    public static ObjectList getFeeTypes() {
        return feeTypes;
    }

    /** Whether the server offers sit-and-gos and tournaments, as its login answer says. */
    static boolean sitAndGoEnabled;
    static boolean tournamentsEnabled;

    public static boolean getSitAndGoEnabled() {
        return sitAndGoEnabled;
    }

    public static boolean getTournamentsEnabled() {
        return tournamentsEnabled;
    }

    /** A request whose start and failure its caller hears of. */
    private static final class Call extends RequestManager.Request {
        private final Object callbacks;

        Call(Class key, Object listener, Object callbacks) {
            super(key, listener);
            this.callbacks = callbacks;
        }

        protected void started() {
            if (callbacks instanceof DialogListener) {
                ((DialogListener) callbacks).onAccept(key);
            } else if (callbacks instanceof TableCallbacks) {
                ((TableCallbacks) callbacks).onRequestStarted(key);
            }
        }

        protected void failed(boolean timeout) {
            if (callbacks instanceof DialogListener) {
                ((DialogListener) callbacks).onReject(key, timeout);
            } else if (callbacks instanceof TableCallbacks) {
                ((TableCallbacks) callbacks).onRequestFailed(key, timeout);
            }
        }
    }

    private static boolean send(Class key, Object listener, Object callbacks, int kind, MessageBuilder message) {
        return RequestManager.getInstance().send(new Call(key, listener, callbacks), instance,
                MessageBuilder.create().addField(kind, message.build()).build());
    }

    /** Asks for the list of a game kind and fee type and follows its events; false if it can't be sent now. */
    public static boolean requestList(int gameKindId, int feeType, SessionParameter[] filters,
            TournamentListener listener, DialogListener callbacks) {
        MessageBuilder m = MessageBuilder.create().writeInt(1, gameKindId).writeInt(2, feeType);
        for (int i = 0; i < filters.length; i++) {
            m.addField(3, filters[i].toBytes());
        }
        listListener = listener;
        return send(TournamentPayload.class, listener, callbacks, 1, m.writeInt(4, ++listRequest));
    }

    /** Asks for the settings of the tournament filter. */
    public static boolean requestFilterParameters(TournamentListener listener) {
        return send(FilterGroup.class, listener, listener, 6, MessageBuilder.create());
    }

    /** The listener hears no more replies or events; the server stops sending what it followed. */
    public static void unregister(Object listener) {
        RequestManager.getInstance().unregister(listener);
        if (listener != null && listener == listListener) {
            listListener = null;
            instance.sender.send(instance, MessageBuilder.create().addField(2, new byte[0]).build());
        }
        if (listener != null && listener == lobby) {
            byte[] id = MessageBuilder.create().writeLong(1, lobby.tournamentState.payload.id).build();
            lobby = null;
            instance.sender.send(instance, MessageBuilder.create().addField(2, id).build());
        }
    }

    /**
     * Op 0 opens a tournament: its data goes to a table's callbacks, or else shows its screen,
     * which follows its events. Op 4 registers the player arg into it; the listener hears.
     */
    public static void open(long tournamentId, int op, Object arg, Object callbacks, boolean follow) {
        MessageBuilder m = MessageBuilder.create().writeLong(1, tournamentId).writeInt(2, op);
        if (arg instanceof Boolean) {
            m.writeBool(3, ((Boolean) arg).booleanValue());
        } else if (arg instanceof Long) {
            m.writeLong(4, ((Long) arg).longValue());
        }
        m.writeBool(5, follow);
        send(op == 4 ? RegistrationListener.class : TournamentData.class, callbacks, callbacks, 3, m);
    }

    public static void requestRating(RatingRequestListener listener, long tournamentId, Boolean all) {
        send(RatingRequestListener.class, listener, listener, 4,
                MessageBuilder.create().writeLong(1, tournamentId).writeBool(2, all.booleanValue()));
    }

    public static void requestPrizePoints(PrizePointsRequestListener listener, long tournamentId) {
        send(PrizePointsRequestListener.class, listener, listener, 5, MessageBuilder.create().writeLong(1, tournamentId));
    }

    /** The fields of one server message, by number; repeated fields keep every value. */
    private static Vector[] fields(byte[] data) throws ProtocolException {
        Vector[] f = new Vector[17];
        for (int i = 0; i < f.length; i++) {
            f[i] = new Vector();
        }
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int n = tag >>> 3;
            Object v = (tag & 7) == 2 ? (Object) r.readBytes() : new Long(r.readInt64());
            if (n < f.length) {
                f[n].addElement(v);
            }
        }
        return f;
    }

    private static long number(Vector[] f, int n) {
        return f[n].isEmpty() ? 0 : ((Long) f[n].lastElement()).longValue();
    }

    private static byte[] bytes(Vector[] f, int n) {
        return f[n].isEmpty() ? null : (byte[]) f[n].lastElement();
    }

    private static ResponseMessage response(Vector[] f) throws ProtocolException {
        return f[1].isEmpty() ? new ResponseMessage() : ResponseMessage.parse(bytes(f, 1));
    }

    public void decode(byte[] envelope) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(envelope);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int kind = tag >>> 3;
            Vector[] f = fields(reader.readBytes());
            switch (kind) {
                case 1: {
                    if (number(f, 3) != listRequest) {
                        break;
                    }
                    TournamentPayload[] list = new TournamentPayload[f[2].size()];
                    for (int i = 0; i < list.length; i++) {
                        list[i] = TournamentPayload.parse((byte[]) f[2].elementAt(i));
                    }
                    TournamentListener l = (TournamentListener) RequestManager.getInstance().complete(TournamentPayload.class);
                    if (l != null) {
                        l.onTournamentListResponse(response(f), list);
                    }
                    break;
                }
                case 2:
                    if (listListener != null) {
                        listListener.onTournamentEvent((int) number(f, 1), new Long(number(f, 2)),
                                f[3].isEmpty() ? null : TournamentPayload.parse(bytes(f, 3)), (int) number(f, 4),
                                new Integer((int) number(f, 5)), new Long(number(f, 6)), (int) number(f, 7));
                    }
                    break;
                case 3:
                    opened(response(f), (int) number(f, 2), f[3].isEmpty() ? null : TournamentPayload.parse(bytes(f, 3)), f[4]);
                    break;
                case 4:
                    if (lobby != null && lobby.tournamentState.payload.id == number(f, 2)) {
                        lobby.onTournamentEvent((int) number(f, 1), f[3].isEmpty() ? null : TableInfo.parse(bytes(f, 3)),
                                f[4].isEmpty() ? null : Member.parse(bytes(f, 4)), new Long(number(f, 5)),
                                new Long(number(f, 6)), f[7].isEmpty() ? null : TournamentPayload.parse(bytes(f, 7)));
                    }
                    break;
                case 5: {
                    RatingEntry[] rows = new RatingEntry[f[2].size()];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = RatingEntry.parse((byte[]) f[2].elementAt(i));
                    }
                    RatingRequestListener l = (RatingRequestListener) RequestManager.getInstance().complete(RatingRequestListener.class);
                    if (l != null) {
                        l.onRating(response(f), rows);
                    }
                    break;
                }
                case 6: {
                    PrizePoints[] rows = new PrizePoints[f[2].size()];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = PrizePoints.parse((byte[]) f[2].elementAt(i));
                    }
                    PrizePointsRequestListener l = (PrizePointsRequestListener) RequestManager.getInstance()
                            .complete(PrizePointsRequestListener.class);
                    if (l != null) {
                        l.onPrizePoints(response(f), rows);
                    }
                    break;
                }
                case 7: {
                    FilterGroup[] groups = new FilterGroup[f[2].size()];
                    for (int i = 0; i < groups.length; i++) {
                        groups[i] = FilterGroup.parse((byte[]) f[2].elementAt(i));
                    }
                    TournamentListener l = (TournamentListener) RequestManager.getInstance().complete(FilterGroup.class);
                    if (l != null) {
                        l.onFilterParametersResponse(response(f), groups);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** The answer to open: the tournament for its caller or its screen, or an invite's outcome. */
    private static void opened(ResponseMessage rm, int op, TournamentPayload payload, Vector invitable)
            throws ProtocolException {
        Object callbacks = RequestManager.getInstance().complete(op == 4 ? RegistrationListener.class : TournamentData.class);
        if (op == 4) {
            if (callbacks instanceof RegistrationListener) {
                ((RegistrationListener) callbacks).onRegistrationResult(rm);
            }
        } else if (callbacks instanceof TableCallbacks) {
            ((TableCallbacks) callbacks).onTournamentData(rm, payload);
        } else if (callbacks != null && rm.status != 1) {
            ScreenRegistry.showError(rm.message, null);
        } else if (callbacks != null) {
            TablePlayer[] players = new TablePlayer[invitable.size()];
            for (int i = 0; i < players.length; i++) {
                players[i] = TablePlayer.parse((byte[]) invitable.elementAt(i));
            }
            TournamentScreenBase screen = (TournamentScreenBase) ScreenRegistry.module.createLobby();
            screen.onTournamentData(payload, players);
            lobby = screen;
            ScreenRegistry.show(screen, true, ScreenRegistry.defaultTransition, true);
        }
    }
}
