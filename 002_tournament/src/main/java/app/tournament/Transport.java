package app.tournament;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.io.StreamConnection;

/**
 * The one socket connection to the game server, shared by all services. A frame, both ways, is
 * a 4-byte big-endian envelope length, a 2-byte big-endian service id, then the envelope. The
 * server's address (host:port) is the MIDlet property Server-Address.
 */
public final class Transport implements MessageSink, Runnable {

    public static final String ADDRESS_PROPERTY = "Server-Address";

    private static Transport instance;

    private final Hashtable handlers = new Hashtable();
    private final Hashtable services = new Hashtable();
    private final Vector afterLogin = new Vector();
    private final Vector held = new Vector();
    private StreamConnection connection;
    private DataOutputStream out;

    public static synchronized Transport get() {
        if (instance == null) {
            instance = new Transport();
        }
        return instance;
    }

    /** The sink through which a service's connector sends. */
    public static MessageSink create() {
        return get();
    }

    /**
     * Routes the service's incoming frames to handler and tags what handler sends with the
     * service. With needsLogin, its frames wait until the user is logged in.
     */
    public synchronized void register(int service, MessageHandler handler, boolean needsLogin) {
        Integer id = new Integer(service);
        handlers.put(id, handler);
        services.put(handler, id);
        if (needsLogin) {
            afterLogin.addElement(handler);
        }
    }

    /** Opens the connection unless it is open, and starts reading from it. */
    public synchronized void open() throws IOException {
        if (connection != null) {
            return;
        }
        String address = Platform.getAppProperty(ADDRESS_PROPERTY);
        if (address == null) {
            throw new IOException(ADDRESS_PROPERTY + " is not set");
        }
        connection = (StreamConnection) javax.microedition.io.Connector.open("socket://" + address);
        out = connection.openDataOutputStream();
        new Thread(this).start();
    }

    @Override
    public synchronized void send(MessageHandler handler, byte[] envelope) {
        Integer id = (Integer) services.get(handler);
        if (id == null) {
            return;
        }
        if (afterLogin.contains(handler) && !UserSession.isLoggedIn()) {
            held.addElement(new Object[] {handler, envelope});
            return;
        }
        try {
            open();
            out.writeInt(envelope.length);
            out.writeShort(id.intValue());
            out.write(envelope);
            out.flush();
        } catch (IOException e) {
            System.out.println("send to service " + id + " failed: " + e);
            close(connection);
        }
    }

    /** Sends the frames that waited for the login. */
    synchronized void releaseHeld() {
        while (!held.isEmpty()) {
            Object[] frame = (Object[]) held.firstElement();
            held.removeElementAt(0);
            send((MessageHandler) frame[0], (byte[]) frame[1]);
        }
    }

    private synchronized void close(StreamConnection which) {
        if (which != null && which == connection) {
            try {
                connection.close();
            } catch (IOException e) {
                // already gone
            }
            connection = null;
        }
    }

    /** Reads frames and hands each to its service's handler under the client lock. */
    @Override
    public void run() {
        StreamConnection own;
        DataInputStream in;
        synchronized (this) {
            own = connection;
        }
        try {
            in = own.openDataInputStream();
            while (true) {
                int length = in.readInt();
                Integer id = new Integer(in.readUnsignedShort());
                byte[] envelope = new byte[length];
                in.readFully(envelope);
                MessageHandler handler = (MessageHandler) handlers.get(id);
                if (handler == null) {
                    continue;
                }
                synchronized (ClientLock.getLock()) {
                    try {
                        handler.decode(envelope);
                    } catch (ProtocolException e) {
                        System.out.println("bad message for service " + id + ": " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            close(own);
        }
    }
}
