package app.tournament;

/**
 * A player as tables name him: the name, the player's id and his spectator
 * status. On the wire: f1 string name, f2 int64 id, f3 int32 status.
 */
public final class Player {
    public String name = "";
    public Long id;
    public int status;

    static Player parse(byte[] data) throws ProtocolException {
        Player p = new Player();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.name = r.readString(); break;
                case 2: p.id = new Long(r.readInt64()); break;
                case 3: p.status = r.readInt32(); break;
                default: r.skipField(tag);
            }
        }
        return p;
    }
}
