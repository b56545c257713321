package app.tournament;

/**
 * A player at a tournament's table, or one who may be invited. On the wire: f1 int64 id,
 * f2 string name.
 */
public final class TablePlayer {
    public long id;
    public String name = "";

    static TablePlayer parse(byte[] data) throws ProtocolException {
        TablePlayer p = new TablePlayer();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.id = r.readInt64(); break;
                case 2: p.name = r.readString(); break;
                default: r.skipField(tag);
            }
        }
        return p;
    }
}
