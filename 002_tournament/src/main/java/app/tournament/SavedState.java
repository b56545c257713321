package app.tournament;

import java.util.Vector;

/**
 * A game as it stands, to open or start a table with: the game state (GameStateData fields), the
 * match score and the two players. On the wire: f1 bytes data, f2 bytes matchData (MatchScore),
 * f3 repeated PlayerSetup players.
 */
public final class SavedState {
    public byte[] data;
    public byte[] matchData;
    public PlayerSetup[] players = new PlayerSetup[0];

    static SavedState parse(byte[] bytes) throws ProtocolException {
        SavedState s = new SavedState();
        Vector players = new Vector();
        ProtoReader r = ProtoReader.newInstance(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: s.data = r.readBytes(); break;
                case 2: s.matchData = r.readBytes(); break;
                case 3: players.addElement(PlayerSetup.parse(r.readBytes())); break;
                default: r.skipField(tag);
            }
        }
        s.players = new PlayerSetup[players.size()];
        players.copyInto(s.players);
        return s;
    }
}
