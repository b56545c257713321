package app.tournament;

import java.util.Vector;

/**
 * A table of a running tournament. On the wire: f1 int64 table id, f2 repeated SessionParameter
 * ("highGroup" flag of double elimination), f3 int64 chips, f4 int32 round, f5 repeated
 * TablePlayer (the two seats in order).
 */
public final class TableInfo {
    public Long id;
    public SessionParameter[] parameters = new SessionParameter[0];
    public Long chips;
    public Integer round;
    public TablePlayer[] players = new TablePlayer[0];

    static TableInfo parse(byte[] data) throws ProtocolException {
        TableInfo t = new TableInfo();
        Vector params = new Vector();
        Vector players = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: t.id = new Long(r.readInt64()); break;
                case 2: params.addElement(SessionParameter.parse(r.readBytes())); break;
                case 3: t.chips = new Long(r.readInt64()); break;
                case 4: t.round = new Integer(r.readInt32()); break;
                case 5: players.addElement(TablePlayer.parse(r.readBytes())); break;
                default: r.skipField(tag);
            }
        }
        t.parameters = ParameterSet.toArray(params);
        t.players = new TablePlayer[players.size()];
        players.copyInto(t.players);
        return t;
    }
}
