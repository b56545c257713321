// Stands in for the game server's update service (service 6): tells the client whether a newer
// version is out. Request: envelope field 1 {1: app id, 2: version, 3: platform, 4: device id}.
// Reply: field 1 {1: enum level (2 critical, 1 regular, 0 none), 2: title, 3: version,
// 4: note, 5: url}. The latest and the lowest accepted version are the system properties
// update.latest and update.minimum ("0" when unset: no update).
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;

final class UpdateService implements GameServer.Service {
    static final int ID = 6;

    private final String latest;
    private final String minimum;

    UpdateService(String latest, String minimum) {
        this.latest = latest;
        this.minimum = minimum;
    }

    @Override
    public void handle(GameServer.Client client, CodedInputStream envelope) throws IOException {
        for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            if (tag >>> 3 != 1) {
                envelope.skipField(tag);
                continue;
            }
            CodedInputStream query = CodedInputStream.newInstance(envelope.readByteArray());
            String app = "";
            String version = "0";
            for (int t = query.readTag(); t != 0; t = query.readTag()) {
                int field = t >>> 3;
                if (field == 1) {
                    app = query.readString();
                } else if (field == 2) {
                    version = query.readString();
                } else {
                    query.skipField(t);
                }
            }
            int level = compare(version, minimum) < 0 ? 2 : compare(version, latest) < 0 ? 1 : 0;
            System.out.println("update query from " + client.userName + ": " + app + " " + version + " -> level " + level);
            String url = "http://localhost/" + app + "/" + latest;
            client.reply(ID, 1, out -> {
                out.writeEnum(1, level);
                if (level > 0) {
                    out.writeString(2, "Version " + latest + " is out");
                    out.writeString(3, latest);
                    out.writeString(4, "");
                    out.writeString(5, url);
                }
            });
        }
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
