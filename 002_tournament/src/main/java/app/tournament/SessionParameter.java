package app.tournament;

/**
 * A named parameter of a table, a player or a tournament. valueType tells which value it holds:
 * 1 a long number, 2 an int, 4 a flag. On the wire: f1 string name, f2 value, f3 int32 valueType,
 * f4 string caption, f5 string text.
 */
public final class SessionParameter {
    public String name;
    public ParamValue value;
    public int valueType;
    public String caption;
    public String text;

    public SessionParameter(String name, ParamValue value, int valueType, String caption, String text) {
        this.name = name;
        this.value = value;
        this.valueType = valueType;
        this.caption = caption;
        this.text = text;
    }

    static SessionParameter parse(byte[] data) throws ProtocolException {
        SessionParameter p = new SessionParameter(null, new ParamValue(), 0, null, null);
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    p.name = r.readString();
                    break;
                case 2:
                    p.value = ParamValue.parse(r.readBytes());
                    break;
                case 3:
                    p.valueType = r.readInt32();
                    break;
                case 4:
                    p.caption = r.readString();
                    break;
                case 5:
                    p.text = r.readString();
                    break;
                default:
                    r.skipField(tag);
            }
        }
        if (p.name == null) {
            throw ProtocolException.missingField();
        }
        return p;
    }

    byte[] toBytes() {
        MessageBuilder b = MessageBuilder.create().put(1, name);
        if (value != null) {
            b.addField(2, value.toBytes());
        }
        b.writeInt(3, valueType);
        if (caption != null) {
            b.put(4, caption);
        }
        if (text != null) {
            b.put(5, text);
        }
        return b.build();
    }
}
