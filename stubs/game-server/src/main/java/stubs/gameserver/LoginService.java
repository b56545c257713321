// Stands in for the game server's session service (service 1): logs a client in by name; the table
// service then has him online, to be invited.
// Request: envelope field 1 {1: string name}. Reply: field 1 {1: int32 status (1 = logged in,
// 0 = refused), 2: int64 user id, 3: string name, 4: bool sit-and-gos and 5: bool tournaments
// offered, from the lobby's tournaments}.
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class LoginService implements GameServer.Service {
    static final int ID = 1;

    private static final Map<String, Long> ids = new HashMap<>();

    /** Whether a player of this name has logged in since the server started. */
    static boolean knows(String name) {
        synchronized (ids) {
            return ids.containsKey(name);
        }
    }

    @Override
    public void handle(GameServer.Client client, CodedInputStream envelope) throws IOException {
        for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            if (tag >>> 3 != 1) {
                envelope.skipField(tag);
                continue;
            }
            CodedInputStream login = CodedInputStream.newInstance(envelope.readByteArray());
            String name = "";
            for (int t = login.readTag(); t != 0; t = login.readTag()) {
                if (t >>> 3 == 1) {
                    name = login.readString().trim();
                } else {
                    login.skipField(t);
                }
            }
            if (name.isEmpty()) {
                System.out.println("login refused: no player name");
                client.reply(ID, 1, out -> out.writeInt32(1, 0));
                continue;
            }
            long id;
            synchronized (ids) {
                id = ids.computeIfAbsent(name, n -> 1000L + ids.size() + 1);
            }
            client.userName = name;
            client.userId = id;
            TableService.loggedIn(client);
            System.out.println("login: " + name + " (id " + id + ")");
            String shown = name;
            LobbyService lobby = (LobbyService) GameServer.SERVICES.get(LobbyService.ID);
            client.reply(ID, 1, out -> {
                out.writeInt32(1, 1);
                out.writeInt64(2, id);
                out.writeString(3, shown);
                out.writeBool(4, lobby.offers(1));
                out.writeBool(5, lobby.offers(2));
            });
        }
    }
}
