package app.tournament;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes protobuf-encoded fields into a growing buffer.
 */
public final class MessageBuilder {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static MessageBuilder create() {
        return new MessageBuilder();
    }

    private void writeVarint(long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** A length-delimited field (wire type 2). */
    public MessageBuilder addField(int field, byte[] value) {
        writeVarint(field << 3 | 2);
        writeVarint(value.length);
        out.write(value, 0, value.length);
        return this;
    }

    public MessageBuilder put(int field, String value) {
        try {
            return addField(field, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return addField(field, value.getBytes());
        }
    }

    /** A varint field (wire type 0); a negative value takes ten bytes, as protobuf's int32. */
    public MessageBuilder writeInt(int field, int value) {
        writeVarint(field << 3);
        writeVarint(value);
        return this;
    }

    /** A varint field holding a long (int64). */
    public MessageBuilder writeLong(int field, long value) {
        writeVarint(field << 3);
        writeVarint(value);
        return this;
    }

    public MessageBuilder writeBool(int field, boolean value) {
        return writeInt(field, value ? 1 : 0);
    }

    public byte[] build() {
        return out.toByteArray();
    }
}
