// Stands in for the game server's player statistics service (service 5): a player's games, wins
// and rating in a game type, kept as the table service's games end. Request: envelope field 1
// {1: int64 player id, 2: int32 game type}. Reply: field 1 {1: int32 code (1 = found), 2: int64
// player id, 3: int32 games, 4: int32 wins, 5: int32 rating}.
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class StatsService implements GameServer.Service {
    static final int ID = 5;
    static final int START_RATING = 1500;
    private static final Map<String, int[]> STATS = new HashMap<>();

    /** Counts a finished game; the player's new rating and its change. */
    static synchronized int[] record(long playerId, int gtype, boolean won, int points) {
        int[] s = STATS.computeIfAbsent(playerId + ":" + gtype, k -> new int[] {0, 0, START_RATING});
        int change = (won ? 8 : -8) * points;
        s[0]++;
        s[1] += won ? 1 : 0;
        s[2] += change;
        return new int[] {s[2], change};
    }

    private static synchronized int[] get(long playerId, int gtype) {
        int[] s = STATS.get(playerId + ":" + gtype);
        return s == null ? new int[] {0, 0, START_RATING} : s.clone();
    }

    @Override
    public void handle(GameServer.Client client, CodedInputStream envelope) throws IOException {
        for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            if (tag >>> 3 != 1) {
                envelope.skipField(tag);
                continue;
            }
            CodedInputStream q = CodedInputStream.newInstance(envelope.readByteArray());
            long id = 0;
            int gtype = 0;
            for (int t = q.readTag(); t != 0; t = q.readTag()) {
                if (t >>> 3 == 1) {
                    id = q.readInt64();
                } else if (t >>> 3 == 2) {
                    gtype = q.readInt32();
                } else {
                    q.skipField(t);
                }
            }
            long player = id;
            int[] s = get(id, gtype);
            client.reply(ID, 1, out -> {
                out.writeInt32(1, player > 0 ? 1 : 0);
                out.writeInt64(2, player);
                out.writeInt32(3, s[0]);
                out.writeInt32(4, s[1]);
                out.writeInt32(5, s[2]);
            });
        }
    }
}
