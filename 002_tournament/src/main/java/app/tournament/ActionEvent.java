package app.tournament;

/**
 * The server's answer to a table action: its status (1 = done), type and message. On the wire:
 * f1 int32 status, f2 int32 type, f3 string message.
 */
public final class ActionEvent {
    public int status;
    public int type;
    public String message;

    static ActionEvent parse(byte[] data) throws ProtocolException {
        ActionEvent e = new ActionEvent();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: e.status = r.readInt32(); break;
                case 2: e.type = r.readInt32(); break;
                case 3: e.message = r.readString(); break;
                default: r.skipField(tag);
            }
        }
        return e;
    }
}
