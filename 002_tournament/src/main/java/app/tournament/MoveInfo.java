/*
 * Holds one move record parsed from protobuf bytes. Field 1 is an enum stored in index and must be
 * present, and fields 2 to 7 fill three long/int pairs: valueA/countA, valueB/countB and
 * valueC/countC.
 */
package app.tournament;

/**
 * Move record inside a move packet.
 */
public final class MoveInfo {

    public int index;
    public Long valueA;
    public Integer countA;
    public Long valueB;
    public Integer countB;
    public Long valueC;
    public Integer countC;

    /**
     * An absent field leaves its member as it was, which is null on a new object, and a repeated
     * field keeps its last value. Without field 1 it throws malformed after the fields already
     * read have been set.
     */
    public final void parseFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        boolean seenKind = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.index = reader.readEnum();
                seenKind = true;
            } else if (field == 2) {
                this.valueA = new Long(reader.readInt64());
            } else if (field == 3) {
                this.countA = new Integer(reader.readInt32());
            } else if (field == 4) {
                this.valueB = new Long(reader.readInt64());
            } else if (field == 5) {
                this.countB = new Integer(reader.readInt32());
            } else if (field == 6) {
                this.valueC = new Long(reader.readInt64());
            } else if (field == 7) {
                this.countC = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenKind) {
            throw ProtocolException.malformed();
        }
    }

}
