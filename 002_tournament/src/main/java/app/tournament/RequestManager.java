package app.tournament;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Requests waiting for their replies, one per listener interface. A request sent here fails
 * with (its class, true) when no reply came within Timing.timeout; the reply's reader takes the
 * waiting listener with complete.
 */
public class RequestManager {

    /**
     * One request: the listener interface that keys it, its listener, and the calls into the
     * listener's own start and failure methods.
     */
    public abstract static class Request extends TimerTask {
        public final Class key;
        public final Object listener;

        protected Request(Class key, Object listener) {
            this.key = key;
            this.listener = listener;
        }

        /** Tells the listener its request went out. */
        protected void started() {
        }

        /** Tells the listener its request failed: timeout is true when no reply came in time. */
        protected abstract void failed(boolean timeout);

        /** The time is up: fails the request unless its reply or an unregister came first. */
        @Override
        public final void run() {
            if (getInstance().take(key, this)) {
                synchronized (ClientLock.getLock()) {
                    failed(true);
                }
            }
        }
    }

    private static RequestManager instance;

    private final Hashtable pending = new Hashtable();
    private final Timer timer = new Timer();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Sends envelope through via's sender and waits for the reply. False, and nothing sent, when
     * a request under the same key is still waiting.
     */
    public boolean send(Request request, Connector via, byte[] envelope) {
        synchronized (pending) {
            if (pending.containsKey(request.key)) {
                return false;
            }
            pending.put(request.key, request);
        }
        timer.schedule(request, Timing.timeout);
        request.started();
        via.sender.send(via, envelope);
        return true;
    }

    private boolean take(Class key, Request request) {
        synchronized (pending) {
            if (pending.get(key) != request) {
                return false;
            }
            pending.remove(key);
        }
        request.cancel();
        return true;
    }

    /** The listener whose request under key got its reply; null when none waits any more. */
    public Object complete(Class key) {
        Request request = (Request) pending.get(key);
        return request != null && take(key, request) ? request.listener : null;
    }

    /** Asks the payments service to give amount JM to the player nick; listener hears the result. */
    public static void transferJm(TransferListener listener, String nick, int amount) {
        PaymentService.send(5, listener, MessageBuilder.create().put(1, nick).writeInt(2, amount).build());
    }

    /** Tells why a JM transfer was not made. */
    public static void showError(TransferResponse response) {
        ScreenRegistry.showMessage("_err", response.message == null ? "_jmtransferrejecttext" : response.message, null);
    }

    /** Drops the requests of listener: it hears of them no more. */
    public void unregister(Object listener) {
        Vector dropped = new Vector();
        synchronized (pending) {
            for (Enumeration e = pending.elements(); e.hasMoreElements();) {
                Request request = (Request) e.nextElement();
                if (request.listener == listener) {
                    dropped.addElement(request);
                }
            }
        }
        for (int i = 0; i < dropped.size(); i++) {
            Request request = (Request) dropped.elementAt(i);
            take(request.key, request);
        }
    }
}
