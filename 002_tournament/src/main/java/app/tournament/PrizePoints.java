package app.tournament;

/**
 * The rating points of a prize place. On the wire: f1 int32 place, f2 int32 points.
 */
public final class PrizePoints {
    public Integer place = new Integer(0);
    public Integer points = new Integer(0);

    static PrizePoints parse(byte[] data) throws ProtocolException {
        PrizePoints p = new PrizePoints();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.place = new Integer(r.readInt32()); break;
                case 2: p.points = new Integer(r.readInt32()); break;
                default: r.skipField(tag);
            }
        }
        return p;
    }
}
