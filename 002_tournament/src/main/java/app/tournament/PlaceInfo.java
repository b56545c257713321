package app.tournament;

/**
 * A player's side in a saved game: his colour and whether the computer plays it. On the wire:
 * f1 int32 color, f2 bool data.
 */
public final class PlaceInfo {
    public Integer color = new Integer(0);
    public boolean data;

    void parse(byte[] bytes) throws ProtocolException {
        ProtoReader r = ProtoReader.newInstance(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: color = new Integer(r.readInt32()); break;
                case 2: data = r.readBool(); break;
                default: r.skipField(tag);
            }
        }
    }
}
