package app.tournament;

/**
 * A player of a saved game: his PlaceInfo bytes, seat, name and clocks. On the wire: f1 bytes
 * placeData, f2 int32 placeNumber, f3 Player user, f4 int64 partyTime, f5 int64 timeout.
 */
public final class PlayerSetup {
    public byte[] placeData;
    public int placeNumber;
    public Player user = new Player();
    public Long partyTime;
    public Long timeout;

    static PlayerSetup parse(byte[] data) throws ProtocolException {
        PlayerSetup p = new PlayerSetup();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.placeData = r.readBytes(); break;
                case 2: p.placeNumber = r.readInt32(); break;
                case 3: p.user = Player.parse(r.readBytes()); break;
                case 4: p.partyTime = new Long(r.readInt64()); break;
                case 5: p.timeout = new Long(r.readInt64()); break;
                default: r.skipField(tag);
            }
        }
        return p;
    }
}
