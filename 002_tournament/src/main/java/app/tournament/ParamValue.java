package app.tournament;

/**
 * The value of a session parameter: a flag, a long number or an int, as the parameter's type says.
 * On the wire: f1 bool, f2 int64, f3 int32.
 */
public final class ParamValue {
    public Boolean boolValue;
    public Long numberValue;
    public Integer intValue;

    static ParamValue parse(byte[] data) throws ProtocolException {
        ParamValue v = new ParamValue();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    v.boolValue = new Boolean(r.readBool());
                    break;
                case 2:
                    v.numberValue = new Long(r.readInt64());
                    break;
                case 3:
                    v.intValue = new Integer(r.readInt32());
                    break;
                default:
                    r.skipField(tag);
            }
        }
        return v;
    }

    byte[] toBytes() {
        MessageBuilder b = MessageBuilder.create();
        if (boolValue != null) {
            b.writeBool(1, boolValue.booleanValue());
        }
        if (numberValue != null) {
            b.writeLong(2, numberValue.longValue());
        }
        if (intValue != null) {
            b.writeInt(3, intValue.intValue());
        }
        return b.build();
    }
}
