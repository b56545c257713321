package app.tournament;

/**
 * The outcome of a request: status 1 means done, otherwise message tells why not. On the wire:
 * f1 int32 status, f2 string message.
 */
public final class ResponseMessage {
    public int status;
    public String message;

    static ResponseMessage parse(byte[] data) throws ProtocolException {
        ResponseMessage m = new ResponseMessage();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    m.status = r.readInt32();
                    break;
                case 2:
                    m.message = r.readString();
                    break;
                default:
                    r.skipField(tag);
            }
        }
        return m;
    }
}
