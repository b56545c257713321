package app.tournament;

/**
 * A row of a tournament's rating. On the wire: f1 int32 place, f2 int64 user id, f3 string name,
 * f4 int32 points, f5 int64 coins (JM).
 */
public final class RatingEntry {
    public Integer place = new Integer(0);
    public Long userId = new Long(0);
    public String name = "";
    public Integer points = new Integer(0);
    public Long coins = new Long(0);

    static RatingEntry parse(byte[] data) throws ProtocolException {
        RatingEntry e = new RatingEntry();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: e.place = new Integer(r.readInt32()); break;
                case 2: e.userId = new Long(r.readInt64()); break;
                case 3: e.name = r.readString(); break;
                case 4: e.points = new Integer(r.readInt32()); break;
                case 5: e.coins = new Long(r.readInt64()); break;
                default: r.skipField(tag);
            }
        }
        return e;
    }
}
