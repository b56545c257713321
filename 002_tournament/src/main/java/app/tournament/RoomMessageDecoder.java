/*
 * Decodes a protobuf room message by reading its top-level fields in turn. Field 2 is a room
 * summary, parsed in place and sent to onRoomInfo; field 3 triggers onRoomClosed; field 5 is a
 * state update for onRoomState; other fields are skipped. Several summaries in one message give
 * one onRoomInfo call each, in wire order. deliver builds outgoing messages for the sink.
 */
package app.tournament;

import java.util.Vector;

/**
 * Decodes room-management protobuf messages and dispatches them to a
 * {@link RoomListener}.
 */
public final class RoomMessageDecoder implements MessageHandler {

    private RoomListener listener;
    private MessageSink sink;

    public RoomMessageDecoder(MessageSink sink, RoomListener listener) {
        this.listener = listener;
        this.sink = sink;
    }

    /**
     * Calls onRoomClosed for any payload, including an empty one; its bool field 1 is read but not
     * passed on.
     */
    private void parseClosed(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 == 1) {
                new Boolean(reader.readBool());
            } else {
                reader.skipField(tag);
            }
        }
        listener.onRoomClosed();
    }

    /**
     * The id in field 1 is required. secured and owner are null when absent, so the listener can
     * tell a missing value from false.
     */
    private void parseState(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        int id = 0;
        Boolean secured = null;
        String owner = null;
        boolean seenId = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                id = reader.readEnum();
                seenId = true;
            } else if (field == 2) {
                secured = new Boolean(reader.readBool());
            } else if (field == 3) {
                owner = reader.readString();
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenId) {
            throw ProtocolException.malformed();
        }
        listener.onRoomState(id, secured, owner);
    }

    /**
     * Wraps payload as field number kind in a new message and sends it with this decoder as the
     * handler.
     */
    public final void deliver(int kind, byte[] payload) {
        MessageBuilder bld = MessageBuilder.create();
        bld.addField(kind, payload);
        sink.send(this, bld.build());
    }

    @Override
    public final void decode(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 2) {
                ProtoReader sub = ProtoReader.newInstance(reader.readBytes());
                int subTag = sub.readTag();
                int id = 0;
                String name = null;
                Long startedAt = null;
                String owner = null;
                Vector props = new Vector();
                Boolean secured = null;
                Integer playerCount = null;
                while (subTag != 0) {
                    int subField = subTag >>> 3;
                    if (subField == 1) {
                        // Read as a uint32 here but as an enum in parseState; stays 0 if the
                        // record has no field 1.
                        id = sub.readUInt32();
                    } else if (subField == 2) {
                        name = sub.readString();
                    } else if (subField == 3) {
                        startedAt = new Long(sub.readInt64());
                    } else if (subField == 4) {
                        owner = sub.readString();
                    } else if (subField == 5) {
                        // Each field 5 adds one NamedValue in wire order; when there is none,
                        // entries is a zero-length array, not null.
                        NamedValue entry = new NamedValue();
                        entry.parseFrom(sub.readBytes());
                        props.addElement(entry);
                    } else if (subField == 6) {
                        secured = new Boolean(sub.readBool());
                    } else if (subField == 7) {
                        playerCount = new Integer(sub.readInt32());
                    } else {
                        sub.skipField(subTag);
                    }
                    subTag = sub.readTag();
                }
                NamedValue[] entries = new NamedValue[props.size()];
                for (int i = 0; i < props.size(); i++) {
                    entries[i] = (NamedValue) props.elementAt(i);
                }
                listener.onRoomInfo(id, name, startedAt, owner, entries, secured, playerCount);
            } else if (field == 3) {
                parseClosed(reader.readBytes());
            } else if (field == 5) {
                parseState(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
    }
}
