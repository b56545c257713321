package app.tournament;

/**
 * The player statistics service (id 5). Request: envelope field 1 {f1 int64 player id, f2 int32
 * game type}. Reply: field 1 {f1 int32 code (1 = found), f2 int64 player id, f3 int32 games,
 * f4 int32 wins, f5 int32 rating}.
 */
public final class StatsClient extends ServiceBase {
    public static final int SERVICE = 5;
    private static StatsClient instance;

    private StatsClient() {
        super(SERVICE, true);
    }

    static StatsClient get() {
        if (instance == null) {
            instance = new StatsClient();
        }
        return instance;
    }

    protected Connector createConnector() {
        return new Connector(Transport.create()) {
            public void decode(byte[] envelope) throws ProtocolException {
                ProtoReader reader = ProtoReader.newInstance(envelope);
                for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
                    if (tag >>> 3 != 1) {
                        reader.skipField(tag);
                        continue;
                    }
                    NetResponse resp = new NetResponse();
                    NetResponseData data = new NetResponseData();
                    ProtoReader r = ProtoReader.newInstance(reader.readBytes());
                    for (int t = r.readTag(); t != 0; t = r.readTag()) {
                        switch (t >>> 3) {
                            case 1: resp.code = r.readInt32(); break;
                            case 2: data.playerId = r.readInt64(); break;
                            case 3: data.games = r.readInt32(); break;
                            case 4: data.wins = r.readInt32(); break;
                            case 5: data.rating = r.readInt32(); break;
                            default: r.skipField(t);
                        }
                    }
                    RequestListener l = (RequestListener) RequestManager.getInstance().complete(RequestListener.class);
                    if (l != null) {
                        l.onResponse(resp, data);
                    }
                }
            }
        };
    }

    protected boolean requiresLogin() {
        return true;
    }

    /**
     * Asks for a player's statistics in a game type; the listener hears the reply, or a failure
     * when none comes within timeout (the request manager's Timing.timeout).
     */
    public static void request(final RequestListener callback, long playerId, int timeout, int gameType) {
        RequestManager.Request request = new RequestManager.Request(RequestListener.class, callback) {
            protected void started() {
                callback.onOpen(RequestListener.class);
            }

            protected void failed(boolean timedOut) {
                callback.onFailure(RequestListener.class, timedOut);
            }
        };
        byte[] query = MessageBuilder.create().writeLong(1, playerId).writeInt(2, gameType).build();
        if (!RequestManager.getInstance().send(request, get().open(), MessageBuilder.create().addField(1, query).build())) {
            callback.onFailure(RequestListener.class, false);
        }
    }
}
