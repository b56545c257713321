package app.tournament;

import java.util.Vector;

/**
 * Data record for table and game events. Which fields are filled depends on eventType, and boxed
 * fields may be null. On the wire (table service, envelope field 4): f1 int64 tableId, f2 int32
 * eventType, f3 int32 placeNumber, f4 string text, f5 string message, f6 bytes data, f7 int32
 * timeLimit, f8 int64 time, f9 int64 startTime, f10 int64 balance, f11 bool rated, f12 bool
 * spectator, f13 repeated PlayerResult results, f14 SavedState playerInfo, f15 Player
 * tableInfo, f16 SessionParameter parameter, f17 SessionInfo updatedInfo, f18 int64 buyinAmount,
 * f19 bool deferred, f20 int32 rank, f21 int32 rating, f22 ActionEvent tableSettings.
 */
public final class GameEvent {
    
    public int eventType;

    public Long tableId;

    public String message;

    public SessionParameter parameter;

    public SessionInfo updatedInfo;

    public Integer placeNumber;

    public ActionEvent tableSettings;

    public PlayerResult[] results;

    public byte[] data;

    public Integer score;

    public String text;

    public int timeLimit;

    public Long buyinAmount;

    public SessionInfo[] seats;

    public Player tableInfo;

    public boolean rated;

    public boolean spectator;

	public Long balance;

	public Long startTime;

    public Integer matchLength;

    public Boolean deferred;

    public SavedState playerInfo;

    public String login;

	public Long time;

    public Integer rank;

    public Integer rating;

    static GameEvent parse(byte[] bytes) throws ProtocolException {
        GameEvent e = new GameEvent();
        Vector results = new Vector();
        ProtoReader r = ProtoReader.newInstance(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: e.tableId = new Long(r.readInt64()); break;
                case 2: e.eventType = r.readInt32(); break;
                case 3: e.placeNumber = new Integer(r.readInt32()); break;
                case 4: e.text = r.readString(); break;
                case 5: e.message = r.readString(); break;
                case 6: e.data = r.readBytes(); break;
                case 7: e.timeLimit = r.readInt32(); break;
                case 8: e.time = new Long(r.readInt64()); break;
                case 9: e.startTime = new Long(r.readInt64()); break;
                case 10: e.balance = new Long(r.readInt64()); break;
                case 11: e.rated = r.readBool(); break;
                case 12: e.spectator = r.readBool(); break;
                case 13: results.addElement(PlayerResult.parse(r.readBytes())); break;
                case 14: e.playerInfo = SavedState.parse(r.readBytes()); break;
                case 15: e.tableInfo = Player.parse(r.readBytes()); break;
                case 16: e.parameter = SessionParameter.parse(r.readBytes()); break;
                case 17: e.updatedInfo = SessionInfo.parse(r.readBytes()); break;
                case 18: e.buyinAmount = new Long(r.readInt64()); break;
                case 19: e.deferred = new Boolean(r.readBool()); break;
                case 20: e.rank = new Integer(r.readInt32()); break;
                case 21: e.rating = new Integer(r.readInt32()); break;
                case 22: e.tableSettings = ActionEvent.parse(r.readBytes()); break;
                default: r.skipField(tag);
            }
        }
        if (e.tableId == null) {
            throw ProtocolException.missingField();
        }
        e.results = new PlayerResult[results.size()];
        results.copyInto(e.results);
        return e;
    }

    @Override
    public final String toString() {
        StringBuffer ret = new StringBuffer("GameEvent: ");
        String evt;
        // Only types -8 to -1 have names; others print their number. PlaceNumber is appended only
        // when set.
        switch (eventType) {
            case -8: evt = "COME_UP_SPECTATOR_RESPONSE"; break;
            case -7: evt = "PLAYED_GAME_LIST_RESPONSE"; break;
            case -6: evt = "SPECTATOR_READY_RESPONSE"; break;
            case -5: evt = "CREATE_TABLE_RESPONSE"; break;
            case -4: evt = "TABLES_LIST_RESPONSE"; break;
            case -3: evt = "LEAVE_SPECTATOR_RESPONSE"; break;
            case -2: evt = "STANDUP_SPECTATOR_RESPONSE"; break;
            case -1: evt = "SITDOWN_SPECTATOR_RESPONSE"; break;
            default: evt = "Event type: " + eventType; break;
        }

        ret.append(evt);
        if( placeNumber != null ){
            ret.append("  PlaceNumber = ").append(placeNumber);
        }
        return ret.toString();
    }
}
