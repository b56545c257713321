// Stands in for the game's server, which is not part of this project: a plain program that
// listens on 127.0.0.1 and speaks the client's frames, so that the J2ME client can run.
// A frame, both ways: 4-byte big-endian envelope length, 2-byte big-endian service id, envelope
// (protobuf). Each service has its handler here; start with: GameServer <port>
// Services: 1 login, 2 tables, 3 lobby, 4 payments, 5 statistics, 6 update; 7 game and 8 room
// only send, from the tables (TableNews).
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class GameServer {

    /** One service's handler: reads an envelope from a client and answers through it. */
    public interface Service {
        void handle(Client client, CodedInputStream envelope) throws IOException;
    }

    /** Writes the fields of one message. */
    public interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    static final Map<Integer, Service> SERVICES = new HashMap<>();

    static {
        SERVICES.put(LoginService.ID, new LoginService());
        SERVICES.put(TableService.ID, new TableService(new java.util.Random(), Long.getLong("table.pause", 1200)));
        SERVICES.put(StatsService.ID, new StatsService());
        SERVICES.put(LobbyService.ID, new LobbyService(Long.getLong("lobby.tick", 20000)));
        SERVICES.put(PaymentsService.ID, new PaymentsService());
        SERVICES.put(UpdateService.ID, new UpdateService(System.getProperty("update.latest", "0"),
                System.getProperty("update.minimum", "0")));
    }

    public static void main(String[] args) throws IOException {
        ServerSocket socket = listen(Integer.parseInt(args[0]));
        System.out.println("game server listening on 127.0.0.1:" + socket.getLocalPort());
        serve(socket);
    }

    public static ServerSocket listen(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void serve(ServerSocket socket) throws IOException {
        while (true) {
            Client client = new Client(socket.accept());
            new Thread(client::run).start();
        }
    }

    /** The bytes of one message. */
    public static byte[] message(Fields fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    /** One connected client and what the server knows of it. */
    public static final class Client {
        private final Socket socket;
        private final DataOutputStream out;
        public String userName;
        public long userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        public synchronized void send(int service, byte[] envelope) throws IOException {
            out.writeInt(envelope.length);
            out.writeShort(service);
            out.write(envelope);
            out.flush();
        }

        /** Sends envelope {kind: message} on service. */
        public void reply(int service, int kind, Fields fields) throws IOException {
            byte[] body = message(fields);
            send(service, message(out -> out.writeByteArray(kind, body)));
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    byte[] envelope = new byte[in.readInt()];
                    int service = in.readUnsignedShort();
                    in.readFully(envelope);
                    Service handler = SERVICES.get(service);
                    if (handler == null) {
                        System.out.println("no service " + service);
                    } else if (userName == null && service != LoginService.ID) {
                        System.out.println("service " + service + " before login: ignored");
                    } else {
                        handler.handle(this, CodedInputStream.newInstance(envelope));
                    }
                }
            } catch (EOFException e) {
                System.out.println("client left: " + userName);
            } catch (IOException e) {
                System.out.println("client dropped: " + e);
            }
        }
    }
}
