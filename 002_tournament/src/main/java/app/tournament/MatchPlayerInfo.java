package app.tournament;

/**
 * The match standing of the player to move in a saved game. On the wire: f1 int32 placeNumber,
 * f2 int32 points.
 */
public final class MatchPlayerInfo {
    public int placeNumber;
    public int points;

    void parse(byte[] bytes) throws ProtocolException {
        ProtoReader r = ProtoReader.newInstance(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: placeNumber = r.readInt32(); break;
                case 2: points = r.readInt32(); break;
                default: r.skipField(tag);
            }
        }
    }
}
