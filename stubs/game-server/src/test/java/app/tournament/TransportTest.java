/*
 * Checks that an update query queued before login is sent after it, that the login callback holds
 * the client lock, and that an unanswered service-99 request times out.
 */
package app.tournament;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

public class TransportTest {
    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    @Test
    public void roundTripsThroughTheServer() throws Exception {
        LocalServer.start("ann");

        // The update query waits for the login, then goes out; both answers come under the lock.
        ServiceBase update = new ServiceBase(6, false) {
            protected Connector createConnector() {
                return new ProtocolHandler(Transport.create(), (level, title, version, note, url) -> calls.add("update " + level));
            }
            protected boolean requiresLogin() {
                return true;
            }
        };
        update.connector.sender.send(update.connector, MessageBuilder.create()
                .addField(1, MessageBuilder.create().put(1, "app").put(2, "1.0").put(3, "jme").build()).build());
        UserSession.login(() -> calls.add(Thread.holdsLock(ClientLock.getLock()) + " " + UserSession.isLoggedIn()));
        assertEquals("true true", calls.poll(10, SECONDS));
        assertEquals("update 0", calls.poll(10, SECONDS));
        assertEquals("ann", Platform.userName());
        assertTrue(Platform.userId() > 0);

        // The server lacks service 99, so the request gets no reply and fails as timed out.
        Timing.timeout = 300;
        Connector silent = new Connector(Transport.create()) {
            public void decode(byte[] envelope) {}
        };
        Transport.get().register(99, silent, true);
        assertTrue(RequestManager.getInstance().send(new RequestManager.Request(Runnable.class, null) {
            protected void failed(boolean timeout) {
                calls.add("failed " + timeout);
            }
        }, silent, new byte[] {8, 1}));
        assertEquals("failed true", calls.poll(10, SECONDS));
    }
}
