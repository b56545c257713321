package app.tournament;

import java.util.Hashtable;

/**
 * One service of the game server: its id on the connection, its connector and the listeners it
 * keeps by their interface class.
 */
public abstract class ServiceBase {

    protected final int serviceId;
    public Connector connector;
    private final Hashtable listeners = new Hashtable();

    /** A lazy service makes its connector on first use, any other one at once. */
    protected ServiceBase(int serviceId, boolean lazy) {
        this.serviceId = serviceId;
        if (!lazy) {
            open();
        }
    }

    protected abstract Connector createConnector();

    /** Whether the service's messages wait until the user is logged in. */
    protected boolean requiresLogin() {
        return false;
    }

    /** The connector, made and joined to the transport the first time. */
    public final Connector open() {
        if (connector == null) {
            connector = createConnector();
            Transport.get().register(serviceId, connector, requiresLogin());
        }
        return connector;
    }

    /**
     * Keeps the listener under key; one already there stays unless replace is set. True when
     * nothing was registered under key before.
     */
    public boolean registerListener(Class key, Object listener, boolean replace) {
        open();
        Object old = listeners.get(key);
        if (old == null || replace) {
            listeners.put(key, listener);
        }
        return old == null;
    }

    public Object getListener(Class key) {
        return listeners.get(key);
    }
}
