package app.tournament;

/**
 * Decodes a protobuf-encoded entry: field 1 is the name string, field 2 the label string and field
 * 3 an int32 priority. Fields missing from the data keep their previous values, and any other
 * field number is skipped. A field sent twice keeps its last value.
 */
public final class ProtoNamedEntry {
    public String label;
    public String name;
    public Integer priority;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int fieldAndWire = reader.readTag();
        while (fieldAndWire != 0) {
            int fieldNumber = fieldAndWire >>> 3;
            if (fieldNumber == 1) {
                this.name = reader.readString();
            } else if (fieldNumber == 2) {
                this.label = reader.readString();
            } else if (fieldNumber == 3) {
                this.priority = new Integer(reader.readInt32());
            } else {
                reader.skipField(fieldAndWire);
            }
            fieldAndWire = reader.readTag();
        }
    }
}
