/*
 * Decodes a protobuf-encoded message into a sequence number and a length. Tags are read until tag
 * 0, which marks the end of the data. The field number is the tag shifted right by 3 bits: tag
 * 0x08 gives field 1, read as uint64, and tag 0x10 gives field 2, read as uint32. Other fields are
 * skipped. A field that repeats is overwritten, so the last value wins.
 */
package app.tournament;

public final class ProtoCounterPair {
    public int length;
    public long seqNumber;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int fieldAndWire = reader.readTag();
        boolean seenSeqNumber = false;
        boolean seenLength = false;
        while (fieldAndWire != 0) {
            // The low 3 bits hold the wire type, which skipField uses to step over unknown fields.
            int fieldNumber = fieldAndWire >>> 3;
            if (fieldNumber == 1) {
                this.seqNumber = reader.readUInt64();
                seenSeqNumber = true;
            } else {
                if (fieldNumber == 2) {
                    this.length = reader.readUInt32();
                    seenLength = true;
                } else {
                    reader.skipField(fieldAndWire);
                }
            }
            fieldAndWire = reader.readTag();
        }
        // fails only when neither field was present
        if (!seenLength && !seenSeqNumber) {
            throw ProtocolException.truncatedMessage();
        }
    }
}
