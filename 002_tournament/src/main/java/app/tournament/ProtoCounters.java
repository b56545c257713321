/*
 * Decodes a protobuf-encoded message into four optional counters. Boxed fields stay null until
 * their field number is seen. Fields 1, 2 and 4 are int32 and field 3 is int64. For example, tag
 * 0x18 shifted right by 3 gives 3, the timestamp. mergeFrom overwrites only the fields present in
 * the data and keeps earlier values for the rest. No field is required, so empty data leaves the
 * object unchanged.
 */
package app.tournament;

public final class ProtoCounters {
    public Integer index;
    public Integer offset;
    public Long timestamp;
    public Integer flags;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int fieldAndWire = reader.readTag();
        while (fieldAndWire != 0) {
            // Unknown field numbers are skipped by wire type, so newer senders can add fields.
            int fieldNumber = fieldAndWire >>> 3;
            if (fieldNumber == 1) {
                this.index = new Integer(reader.readInt32());
            } else {
                if (fieldNumber == 2) {
                    this.offset = new Integer(reader.readInt32());
                } else {
                    if (fieldNumber == 3) {
                        this.timestamp = new Long(reader.readInt64());
                    } else {
                        if (fieldNumber == 4) {
                            this.flags = new Integer(reader.readInt32());
                        } else {
                            reader.skipField(fieldAndWire);
                        }
                    }
                }
            }
            fieldAndWire = reader.readTag();
        }
    }
}
