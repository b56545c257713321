package app.tournament;

/**
 * One setting of the tournament filter. On the wire: f1 string id, f2 string caption,
 * f3 int32 kind (SessionParameter valueType: 1 long, 2 int, 4 flag), f4 ParamValue.
 */
public final class FilterItem {
    public String id;
    public String caption = "";
    public int kind;
    public ParamValue value = new ParamValue();

    static FilterItem parse(byte[] data) throws ProtocolException {
        FilterItem f = new FilterItem();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: f.id = r.readString(); break;
                case 2: f.caption = r.readString(); break;
                case 3: f.kind = r.readInt32(); break;
                case 4: f.value = ParamValue.parse(r.readBytes()); break;
                default: r.skipField(tag);
            }
        }
        return f;
    }
}
