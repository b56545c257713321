package app.tournament;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Map;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import stubs.gameserver.GameServer;

/** The stand-in server on a free loopback port, with the client's properties pointing at it. */
final class LocalServer {
    static void start(String player) throws Exception {
        ServerSocket socket = GameServer.listen(0);
        Thread server = new Thread(() -> {
            try {
                GameServer.serve(socket);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.setDaemon(true);
        server.start();
        Map<String, String> props = Map.of(Transport.ADDRESS_PROPERTY, "127.0.0.1:" + socket.getLocalPort(),
                UserSession.NAME_PROPERTY, player);
        // Only getAppProperty is answered, from the map above; every other MicroEmulator method
        // returns null, unlike a running emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(LocalServer.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> m.getName().equals("getAppProperty") ? props.get(a[0]) : null));
        Platform.midlet = new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean b) {}
        };
    }
}
