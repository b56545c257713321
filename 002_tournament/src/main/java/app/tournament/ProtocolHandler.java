/*
 * Reads the update query's answer. Each envelope field 1 is decoded as a nested message, and its
 * level and four strings go to the listener's onChatLine, one call per field 1 found; other
 * envelope fields are skipped.
 */
package app.tournament;

/**
 * The update service's connector. The server answers the update query with envelope field 1:
 * f1 enum level (required), f2 string title, f3 string version, f4 string note, f5 string url.
 */
public final class ProtocolHandler extends Connector {

    private final ChatListener listener;

    public ProtocolHandler(MessageSink sender, ChatListener listener) {
        super(sender);
        this.listener = listener;
    }

    @Override
    public void decode(byte[] envelope) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(envelope);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 != 1) {
                reader.skipField(tag);
                continue;
            }
            ProtoReader sub = ProtoReader.newInstance(reader.readBytes());
            int level = 0;
            boolean seenLevel = false;
            // Slots 0 to 3 hold fields 2 to 5; a field not sent stays null, and a repeated one
            // keeps its last value.
            String[] text = new String[4];
            for (int subTag = sub.readTag(); subTag != 0; subTag = sub.readTag()) {
                int field = subTag >>> 3;
                if (field == 1) {
                    level = sub.readEnum();
                    seenLevel = true;
                } else if (field >= 2 && field <= 5) {
                    text[field - 2] = sub.readString();
                } else {
                    sub.skipField(subTag);
                }
            }
            // The level is the one field checked; the strings may all be absent.
            if (!seenLevel) {
                throw ProtocolException.malformed();
            }
            listener.onChatLine(level, text[0], text[1], text[2], text[3]);
        }
    }
}
