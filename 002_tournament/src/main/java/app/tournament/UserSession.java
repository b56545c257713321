package app.tournament;

import java.io.IOException;

/**
 * The signed-in user and the session service (id 1) that logs in. Login: envelope field 1 holds
 * {f1 string name}; the reply's field 1 holds {f1 int32 status (1 = logged in), f2 int64 user id,
 * f3 string name, f4 bool sit-and-gos offered, f5 bool tournaments offered}. The name comes from
 * the MIDlet property Player-Name.
 */
public final class UserSession extends Connector {

    public static final int SERVICE = 1;
    public static final String NAME_PROPERTY = "Player-Name";

    private static UserSession current = new UserSession();
    private static Country country;

    public String userName;
    public long userId;
    private boolean loggedIn;

    private UserSession() {
        super(Transport.create());
    }

    public static UserSession current() {
        return current;
    }

    public static boolean isLoggedIn() {
        return current.loggedIn;
    }

    public static Country getCountry() {
        return country;
    }

    public static void setCountry(Country value) {
        country = value;
    }

    /**
     * Connects and logs in on a thread of its own, then runs done under the client lock, logged
     * in or not (no connection, refused, or no reply within Timing.timeout).
     */
    public static void login(final Runnable done) {
        final UserSession session = new UserSession();
        Transport.get().register(SERVICE, session, false);
        new Thread() {
            public void run() {
                RequestManager.Request request = new RequestManager.Request(UserSession.class, done) {
                    protected void failed(boolean timeout) {
                        done.run();
                    }
                };
                try {
                    Transport.get().open();
                } catch (IOException e) {
                    System.out.println("no connection to the server: " + e.getMessage());
                    synchronized (ClientLock.getLock()) {
                        done.run();
                    }
                    return;
                }
                String name = Platform.getAppProperty(NAME_PROPERTY);
                byte[] login = MessageBuilder.create().put(1, name == null ? "" : name).build();
                RequestManager.getInstance().send(request, session,
                        MessageBuilder.create().addField(1, login).build());
            }
        }.start();
    }

    @Override
    public void decode(byte[] envelope) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(envelope);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 != 1) {
                reader.skipField(tag);
                continue;
            }
            ProtoReader sub = ProtoReader.newInstance(reader.readBytes());
            int status = 0;
            for (int subTag = sub.readTag(); subTag != 0; subTag = sub.readTag()) {
                int field = subTag >>> 3;
                if (field == 1) {
                    status = sub.readInt32();
                } else if (field == 2) {
                    userId = sub.readInt64();
                } else if (field == 3) {
                    userName = sub.readString();
                } else if (field == 4) {
                    TableOpener.sitAndGoEnabled = sub.readBool();
                } else if (field == 5) {
                    TableOpener.tournamentsEnabled = sub.readBool();
                } else {
                    sub.skipField(subTag);
                }
            }
            Runnable done = (Runnable) RequestManager.getInstance().complete(UserSession.class);
            if (status == 1) {
                loggedIn = true;
                current = this;
                Transport.get().releaseHeld();
            }
            if (done != null) {
                done.run();
            }
        }
    }
}
