/*
 * Parses a key/value pair of strings from protobuf fields 1 and 2. Unknown fields are skipped,
 * nothing is required, and an absent field leaves its string null.
 */
package app.tournament;

/**
 * Key/value pair used in room records.
 */
public final class NamedValue {

    public String key;
    public String value;

    public final void parseFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                this.key = reader.readString();
            } else if (field == 2) {
                this.value = reader.readString();
            } else {
                reader.skipField(tag);
            }
        }
    }

}
