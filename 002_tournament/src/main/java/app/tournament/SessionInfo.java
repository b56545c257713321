package app.tournament;

import java.util.Vector;

/**
 * A game table as the server describes it: its ids, name, game parameters, money, seats and
 * quorum. On the wire: f1 int64 id, f2 int64 hash, f3 string name, f4 repeated SessionParameter
 * params, f5 CurrencyType currency, f6 repeated TablePlace places, f7 int32 freePlaces, f8 int32
 * currentPlace, f9 int64 quorumTime, f10 bool quorumIsReady, f11 string ownerName, f12 int64 ownerId.
 */
public final class SessionInfo {
    public Long id;
    /** The key the client's registry finds the table by. */
    public Long hash;
    public String name = "";
    public SessionParameter[] params = new SessionParameter[0];
    public CurrencyType currency = new CurrencyType();
    public TablePlace[] places = new TablePlace[0];
    public Integer freePlaces = new Integer(0);
    public Integer currentPlace;
    public Long quorumTime;
    public Boolean quorumIsReady;
    public String ownerName;
    public Long ownerId;

    static SessionInfo parse(byte[] data) throws ProtocolException {
        SessionInfo s = new SessionInfo();
        Vector params = new Vector();
        Vector places = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: s.id = new Long(r.readInt64()); break;
                case 2: s.hash = new Long(r.readInt64()); break;
                case 3: s.name = r.readString(); break;
                case 4: params.addElement(SessionParameter.parse(r.readBytes())); break;
                case 5: s.currency = CurrencyType.parse(r.readBytes()); break;
                case 6: places.addElement(TablePlace.parse(r.readBytes())); break;
                case 7: s.freePlaces = new Integer(r.readInt32()); break;
                case 8: s.currentPlace = new Integer(r.readInt32()); break;
                case 9: s.quorumTime = new Long(r.readInt64()); break;
                case 10: s.quorumIsReady = new Boolean(r.readBool()); break;
                case 11: s.ownerName = r.readString(); break;
                case 12: s.ownerId = new Long(r.readInt64()); break;
                default: r.skipField(tag);
            }
        }
        if (s.id == null) {
            throw ProtocolException.missingField();
        }
        if (s.hash == null) {
            s.hash = s.id;
        }
        s.params = new SessionParameter[params.size()];
        params.copyInto(s.params);
        s.places = new TablePlace[places.size()];
        places.copyInto(s.places);
        return s;
    }
}
