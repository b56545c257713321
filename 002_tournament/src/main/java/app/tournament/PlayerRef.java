/*
 * Identifies a player by an enum index from protobuf field 1, with an optional name from field 2.
 * parseFrom throws ProtocolException.malformed() when field 1 is absent, and that exception
 * propagates out of any decoder parsing a nested player.
 */
package app.tournament;

/**
 * Reference to a player.
 */
public final class PlayerRef {

    public int index;
    public String name;

    public final void parseFrom(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        boolean seenIndex = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.index = reader.readEnum();
                seenIndex = true;
            } else if (field == 2) {
                this.name = reader.readString();
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenIndex) {
            throw ProtocolException.malformed();
        }
    }

}
