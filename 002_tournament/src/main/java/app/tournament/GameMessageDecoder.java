/*
 * Decodes a protobuf game message. decode reads each top-level field, takes the field number from
 * the upper bits of the tag, and hands the length-delimited payload to one parser per number.
 * Every parser loops until readTag returns 0 and skips unknown fields. Where a field is required,
 * a parser throws ProtocolException.malformed() after the loop, so any listener callback fires
 * only after its submessage has parsed completely. Nested PlayerRef, MoveInfo and PlayerInfo
 * records can also throw; that stops decode partway, and callbacks for earlier submessages have
 * already been made. deliver works in the other direction, wrapping a payload and passing it to
 * the sink.
 */
package app.tournament;

import java.util.Vector;

/**
 * Decodes game-server protobuf messages and dispatches them to a
 * {@link GameListener}.
 */
public final class GameMessageDecoder implements MessageHandler {

    /**
     * Set in the constructor; receives the callbacks for submessage kinds that report.
     */
    private GameListener listener;
    /**
     * Destination for the messages that deliver builds.
     */
    private MessageSink sink;

    public GameMessageDecoder(MessageSink sink, GameListener listener) {
        this.listener = listener;
        this.sink = sink;
    }

    /**
     * Accepts any payload: field 1 is read as an int32, every other field is skipped, and no
     * listener method is called.
     */
    private static void parseFieldOne(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 == 1) {
                new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
        }
    }

    /**
     * Requires field 1, a PlayerRef, and throws malformed if it is missing. Fields 3, 4 and 5 are
     * read as int32, int64 and string, and no listener method is called.
     */
    private static void parseRollList(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        Vector results = new Vector();
        boolean seenGround = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                new PlayerRef().parseFrom(reader.readBytes());
                seenGround = true;
            } else if (field == 2) {
                // Field 2 may repeat; each value is added in arrival order.
                results.addElement(new Integer(reader.readInt32()));
            } else if (field == 3) {
                new Integer(reader.readInt32());
            } else if (field == 4) {
                new Long(reader.readInt64());
            } else if (field == 5) {
                reader.readString();
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenGround) {
            throw ProtocolException.malformed();
        }
        // The copy keeps arrival order: field 2 sent as 3 and then 5 gives pips {3, 5}.
        int[] pips = new int[results.size()];
        for (int i = 0; i < results.size(); i++) {
            pips[i] = ((Integer) results.elementAt(i)).intValue();
        }
    }

    /**
     * Valid only when field 1 holds a PlayerRef with its own required field; field 2 is read as an
     * int32.
     */
    private static void parseMoveHeader(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        boolean seenPlayer = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                new PlayerRef().parseFrom(reader.readBytes());
                seenPlayer = true;
            } else if (field == 2) {
                new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPlayer) {
            throw ProtocolException.malformed();
        }
    }

    /**
     * Same shape as parseFieldOne: it requires nothing and calls no listener method.
     */
    private static void parseCountOnly(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 == 1) {
                new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
        }
    }

    /**
     * Field 1 must hold a valid PlayerRef, and int64 fields 2, 4 and 5 are read. Only onStart()
     * reaches the listener, and it carries none of these values.
     */
    private void parseStatus(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        boolean seenTurn = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                new PlayerRef().parseFrom(reader.readBytes());
                seenTurn = true;
            } else if (field == 2) {
                new Long(reader.readInt64());
            } else if (field == 4) {
                new Long(reader.readInt64());
            } else if (field == 5) {
                new Long(reader.readInt64());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenTurn) {
            throw ProtocolException.malformed();
        }
        listener.onStart();
    }

    /**
     * Field 1, the phase enum, must be present. Fields 2 to 4 become scoreA to scoreC in that
     * order and stay null when absent, so onStatus can tell a missing score from 0. If a field
     * repeats, its last value wins.
     */
    private void parseTimes(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        Long scoreA = null;
        Long scoreB = null;
        Long scoreC = null;
        int phase = 0;
        boolean seenPhase = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                phase = reader.readEnum();
                seenPhase = true;
            } else if (field == 2) {
                scoreA = new Long(reader.readInt64());
            } else if (field == 3) {
                scoreB = new Long(reader.readInt64());
            } else if (field == 4) {
                scoreC = new Long(reader.readInt64());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPhase) {
            throw ProtocolException.malformed();
        }
        listener.onStatus(phase, scoreA, scoreB, scoreC);
    }

    /**
     * The player in field 1 is required; the info in field 2 is optional and passed as null when
     * absent.
     */
    private void parseMove(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        PlayerRef player = null;
        MoveInfo info = null;
        boolean seenPlayer = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                player = new PlayerRef();
                player.parseFrom(reader.readBytes());
                seenPlayer = true;
            } else if (field == 2) {
                info = new MoveInfo();
                info.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPlayer) {
            throw ProtocolException.malformed();
        }
        listener.onPlayerMove(player, info);
    }

    /**
     * Uses the same player/info layout as parseMove, so a bad nested record still throws, but it
     * reports only onEnd().
     */
    private void parseEnd(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        boolean seenPlayer = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                PlayerRef ref = new PlayerRef();
                ref.parseFrom(reader.readBytes());
                seenPlayer = true;
            } else if (field == 2) {
                MoveInfo info = new MoveInfo();
                info.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPlayer) {
            throw ProtocolException.malformed();
        }
        listener.onEnd();
    }

    /**
     * Looser than the other parsers: it throws only when field 1 and field 2 are both missing.
     * With only field 2, index stays 0; with only field 1, info is null.
     */
    private void parsePlayerMove(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        int index = 0;
        MoveInfo info = null;
        boolean seenIndex = false;
        boolean seenInfo = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                index = reader.readEnum();
                seenIndex = true;
            } else if (field == 2) {
                info = new MoveInfo();
                info.parseFrom(reader.readBytes());
                seenInfo = true;
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenInfo && !seenIndex) {
            throw ProtocolException.malformed();
        }
        listener.onMove(index, info);
    }

    /**
     * Field 1 holds the player and is required; field 2 holds a PlayerInfo and is null when
     * absent.
     */
    private void parsePlayerInfo(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        PlayerInfo info = null;
        PlayerRef player = null;
        boolean seenIndex = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                player = new PlayerRef();
                player.parseFrom(reader.readBytes());
                seenIndex = true;
            } else if (field == 2) {
                info = new PlayerInfo();
                info.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenIndex) {
            throw ProtocolException.malformed();
        }
        listener.onPlayerInfo(player, info);
    }

    /**
     * Field 1 must hold a PlayerInfo, which is tracked by seenIndex. PlayerInfo itself requires no
     * field, so an empty nested record still passes.
     */
    private void parsePlayer(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        PlayerInfo info = null;
        boolean seenIndex = false;
        while (tag != 0) {
            if (tag >>> 3 == 1) {
                info = new PlayerInfo();
                info.parseFrom(reader.readBytes());
                seenIndex = true;
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenIndex) {
            throw ProtocolException.malformed();
        }
        listener.onPlayer(info);
    }

    /**
     * The player is required. Field 2 (int32) and field 3 (int64) are passed to onRoll as null
     * when absent.
     */
    private void parseRoll(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        PlayerRef player = null;
        Integer index = null;
        Long stamp = null;
        boolean seenPlayer = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                player = new PlayerRef();
                player.parseFrom(reader.readBytes());
                seenPlayer = true;
            } else if (field == 2) {
                index = new Integer(reader.readInt32());
            } else if (field == 3) {
                stamp = new Long(reader.readInt64());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPlayer) {
            throw ProtocolException.malformed();
        }
        listener.onRoll(player, index, stamp);
    }

    /**
     * Only field 4 reaches onCount, as index. The player in field 1 is still required, and fields
     * 2 and 3 are read as int32 and string.
     */
    private void parseCount(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        Integer index = null;
        boolean seenPlayer = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                PlayerRef ref = new PlayerRef();
                ref.parseFrom(reader.readBytes());
                seenPlayer = true;
            } else if (field == 2) {
                new Integer(reader.readInt32());
            } else if (field == 3) {
                reader.readString();
            } else if (field == 4) {
                index = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPlayer) {
            throw ProtocolException.malformed();
        }
        listener.onCount(index);
    }

    /**
     * The player is required; chain, message and count are each null when field 2, 3 or 4 is
     * absent.
     */
    private void parseChat(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        int tag = reader.readTag();
        PlayerRef player = null;
        Integer chain = null;
        String message = null;
        Integer count = null;
        boolean seenPlayer = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                player = new PlayerRef();
                player.parseFrom(reader.readBytes());
                seenPlayer = true;
            } else if (field == 2) {
                chain = new Integer(reader.readInt32());
            } else if (field == 3) {
                message = reader.readString();
            } else if (field == 4) {
                count = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        if (!seenPlayer) {
            throw ProtocolException.malformed();
        }
        listener.onChat(player, chain, message, count);
    }

    /**
     * Same shape as parseFieldOne; any payload is accepted and no listener method is called.
     */
    private static void parseEmpty(byte[] data) throws ProtocolException {
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag >>> 3 == 1) {
                new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }
        }
    }

    /**
     * Builds a one-field message that carries payload as field number kind and sends it with this
     * decoder as the handler.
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
            if (field == 1) {
                // Field 1 is parsed in place. Sub-field 1 is read as an int32 and repeated
                // sub-field 2 is collected in order into players; no listener method is called.
                ProtoReader sub = ProtoReader.newInstance(reader.readBytes());
                int subTag = sub.readTag();
                Vector roster = new Vector();
                while (subTag != 0) {
                    int subField = subTag >>> 3;
                    if (subField == 1) {
                        new Integer(sub.readInt32());
                    } else if (subField == 2) {
                        roster.addElement(new Integer(sub.readInt32()));
                    } else {
                        sub.skipField(subTag);
                    }
                    subTag = sub.readTag();
                }
                int[] players = new int[roster.size()];
                for (int i = 0; i < roster.size(); i++) {
                    players[i] = ((Integer) roster.elementAt(i)).intValue();
                }
            } else if (field == 2) {
                // Each branch tests a distinct field number, so the order of the tests does not
                // change which parser runs.
                parseFieldOne(reader.readBytes());
            } else if (field == 4) {
                parseRollList(reader.readBytes());
            } else if (field == 6) {
                parseMoveHeader(reader.readBytes());
            } else if (field == 23) {
                parseCountOnly(reader.readBytes());
            } else if (field == 8) {
                parseStatus(reader.readBytes());
            } else if (field == 9) {
                parseTimes(reader.readBytes());
            } else if (field == 11) {
                parseMove(reader.readBytes());
            } else if (field == 13) {
                parseEnd(reader.readBytes());
            } else if (field == 14) {
                parsePlayerMove(reader.readBytes());
            } else if (field == 16) {
                parsePlayerInfo(reader.readBytes());
            } else if (field == 17) {
                parsePlayer(reader.readBytes());
            } else if (field == 19) {
                parseRoll(reader.readBytes());
            } else if (field == 27) {
                parseCount(reader.readBytes());
            } else if (field == 21) {
                parseChat(reader.readBytes());
            } else if (field == 22) {
                parseEmpty(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
    }
}
