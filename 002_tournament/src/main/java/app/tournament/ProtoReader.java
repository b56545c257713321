/*
 * Decodes protobuf data from one byte array with a single forward cursor. The caller calls readTag
 * for each field, then the matching read method or skipField, and stops when readTag returns 0 at
 * the exact end of the data. Varints go through readVarint. Length-delimited reads check the
 * length against the bytes left before copying, so short input raises truncatedMessage instead of
 * reading past the end.
 */
package app.tournament;

import java.io.UnsupportedEncodingException;

/**
 * Reads protobuf-encoded fields from a byte array, one after another. The caller picks the
 * reader for each field; wire types are not checked.
 */
public final class ProtoReader {

    private final byte[] data;
    /**
     * Never passes data.length, because every varint byte, length and skip is checked against the
     * bytes left first.
     */
    private int pos;

    private ProtoReader(byte[] data) {
        this.data = data;
    }

    public static ProtoReader newInstance(byte[] data) {
        return new ProtoReader(data);
    }

    /** The next tag (field number << 3 | wire type), or 0 at the end of the input. */
    public int readTag() throws ProtocolException {
        if (pos == data.length) {
            return 0;
        }
        int tag = readInt32();
        // Field number 0 is refused, so a returned 0 can only mean the end of the input.
        if (tag >>> 3 == 0) {
            throw ProtocolException.malformed();
        }
        return tag;
    }

    private long readVarint() throws ProtocolException {
        long value = 0;
        // Seven bits per byte, low group first, while the high bit says more follow; e.g. bytes
        // 0x96 0x01 give 22 | 1 << 7 = 150. Ten bytes without a final one end the loop and are
        // refused.
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos == data.length) {
                throw ProtocolException.truncatedMessage();
            }
            int b = data[pos++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw ProtocolException.malformed();
    }

    public int readInt32() throws ProtocolException {
        // Keeps the low 32 bits, so a negative int32 sent as a ten-byte varint comes back as the
        // same negative value.
        return (int) readVarint();
    }

    public long readInt64() throws ProtocolException {
        return readVarint();
    }

    public int readUInt32() throws ProtocolException {
        return readInt32();
    }

    public long readUInt64() throws ProtocolException {
        return readVarint();
    }

    public int readEnum() throws ProtocolException {
        return readInt32();
    }

    public boolean readBool() throws ProtocolException {
        return readVarint() != 0;
    }

    /** A length-delimited field as it stands. */
    public byte[] readBytes() throws ProtocolException {
        byte[] value = new byte[readLength()];
        System.arraycopy(data, pos, value, 0, value.length);
        pos += value.length;
        return value;
    }

    public String readString() throws ProtocolException {
        try {
            return new String(readBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw ProtocolException.malformed();
        }
    }

    private int readLength() throws ProtocolException {
        // A length above Integer.MAX_VALUE wraps negative in the int cast and is refused as
        // malformed.
        int length = readInt32();
        if (length < 0) {
            throw ProtocolException.malformed();
        }
        if (length > data.length - pos) {
            throw ProtocolException.truncatedMessage();
        }
        return length;
    }

    /** Skips the value of a field by the wire type in its tag. */
    public void skipField(int tag) throws ProtocolException {
        int skip;
        // Wire types 0 varint, 1 eight bytes, 2 length-prefixed, 5 four bytes; any other, groups
        // included, is malformed.
        switch (tag & 7) {
            case 0:
                readVarint();
                return;
            case 1:
                skip = 8;
                break;
            case 2:
                skip = readLength();
                break;
            case 5:
                skip = 4;
                break;
            default:
                throw ProtocolException.malformed();
        }
        if (skip > data.length - pos) {
            throw ProtocolException.truncatedMessage();
        }
        pos += skip;
    }
}
