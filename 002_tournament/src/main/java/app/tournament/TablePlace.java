package app.tournament;

import java.util.Vector;

/**
 * A seat of a table as the server describes it. On the wire: f1 int32 placeNumber, f2 bool sitout,
 * f3 bool ready, f4 Player player (none for a free seat), f5 repeated SessionParameter params.
 */
public final class TablePlace {
    public Integer placeNumber;
    public Boolean sitout;
    public Boolean ready;
    public Player player;
    public SessionParameter[] params;

    static TablePlace parse(byte[] data) throws ProtocolException {
        TablePlace p = new TablePlace();
        Vector params = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.placeNumber = new Integer(r.readInt32()); break;
                case 2: p.sitout = new Boolean(r.readBool()); break;
                case 3: p.ready = new Boolean(r.readBool()); break;
                case 4: p.player = Player.parse(r.readBytes()); break;
                case 5: params.addElement(SessionParameter.parse(r.readBytes())); break;
                default: r.skipField(tag);
            }
        }
        if (p.placeNumber == null) {
            throw ProtocolException.missingField();
        }
        if (params.size() > 0) {
            p.params = new SessionParameter[params.size()];
            params.copyInto(p.params);
        }
        return p;
    }
}
