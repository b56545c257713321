/*
 * Holds player details parsed from protobuf bytes: field 1 is an enum stored in index, fields 2, 4
 * and 6 are int64 values, and fields 3 and 5 are strings.
 */
package app.tournament;

/**
 * Player information payload.
 */
public final class PlayerInfo {

    public int index;
    public Long valueA;
    public String nameA;
    public Long valueB;
    public String nameB;
    public Long valueC;

    /**
     * Unlike PlayerRef and MoveInfo, no field is required, so an empty payload leaves index at 0
     * and every other member null.
     */
    public final void parseFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.index = reader.readEnum();
            } else if (field == 2) {
                this.valueA = new Long(reader.readInt64());
            } else if (field == 3) {
                this.nameA = reader.readString();
            } else if (field == 4) {
                this.valueB = new Long(reader.readInt64());
            } else if (field == 5) {
                this.nameB = reader.readString();
            } else if (field == 6) {
                this.valueC = new Long(reader.readInt64());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
    }

}
