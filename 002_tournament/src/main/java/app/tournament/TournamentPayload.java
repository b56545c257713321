package app.tournament;

import java.util.Vector;

/**
 * A tournament as the lobby service (3) sends it. On the wire: f1 int64 id, f2 string name,
 * f3 int32 game kind, f4 int32 kind (1 sit-and-go), f5 int32 type (2 playoff, 3 double
 * elimination), f6 int32 state (2 registration, 5 running, 6 finished), f7 bool registered (the
 * user is a member), f8 int32 player count, f9 int64 prize pool, f10 int32 approval action,
 * f11 Prize, f12 ParameterSet, f13 string fee currency ("jm", "chips"), f14 int64 start time
 * (ms), f15 repeated Member, f16 repeated TableInfo.
 */
public final class TournamentPayload {
    public long id;
    public String name = "";
    public Integer gameKindId = new Integer(0);
    public int kind;
    public int type;
    public int state;
    public Boolean registered;
    public int playerCount;
    public Long prizePool;
    public int approvalAction;
    public Prize prize = new Prize();
    public ParameterSet parameters = new ParameterSet();
    public String currency = "";
    public long startTime;
    public Member[] members = new Member[0];
    public TableInfo[] tables = new TableInfo[0];

    /**
     * The prizes: f1 int32 first prize, f2 int64 guaranteed pool, f3 string prize currency,
     * f4 string bonus currency, f5 repeated int64 prize of each place from the first.
     */
    public static final class Prize {
        public Integer firstPrize;
        public long guaranteed;
        public String currency = "";
        public String bonusCurrency = "";
        public long[] places = new long[0];
    }

    static TournamentPayload parse(byte[] data) throws ProtocolException {
        TournamentPayload t = new TournamentPayload();
        Vector members = new Vector();
        Vector tables = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: t.id = r.readInt64(); break;
                case 2: t.name = r.readString(); break;
                case 3: t.gameKindId = new Integer(r.readInt32()); break;
                case 4: t.kind = r.readInt32(); break;
                case 5: t.type = r.readInt32(); break;
                case 6: t.state = r.readInt32(); break;
                case 7: t.registered = new Boolean(r.readBool()); break;
                case 8: t.playerCount = r.readInt32(); break;
                case 9: t.prizePool = new Long(r.readInt64()); break;
                case 10: t.approvalAction = r.readInt32(); break;
                case 11: t.prize = parsePrize(r.readBytes()); break;
                case 12: t.parameters = ParameterSet.parse(r.readBytes()); break;
                case 13: t.currency = r.readString(); break;
                case 14: t.startTime = r.readInt64(); break;
                case 15: members.addElement(Member.parse(r.readBytes())); break;
                case 16: tables.addElement(TableInfo.parse(r.readBytes())); break;
                default: r.skipField(tag);
            }
        }
        t.members = new Member[members.size()];
        members.copyInto(t.members);
        t.tables = new TableInfo[tables.size()];
        tables.copyInto(t.tables);
        return t;
    }

    private static Prize parsePrize(byte[] data) throws ProtocolException {
        Prize p = new Prize();
        Vector places = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.firstPrize = new Integer(r.readInt32()); break;
                case 2: p.guaranteed = r.readInt64(); break;
                case 3: p.currency = r.readString(); break;
                case 4: p.bonusCurrency = r.readString(); break;
                case 5: places.addElement(new Long(r.readInt64())); break;
                default: r.skipField(tag);
            }
        }
        p.places = new long[places.size()];
        for (int i = 0; i < p.places.length; i++) {
            p.places[i] = ((Long) places.elementAt(i)).longValue();
        }
        return p;
    }
}
