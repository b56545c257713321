/*
 * Checks the protocol reader on hand-built byte arrays: cut-off input, malformed tags and lengths,
 * skipped unknown fields, missing required fields, and a round trip through the message builder.
 * Failures are compared by message against a template exception made by the same factory.
 */
package app.tournament;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProtoReaderTest {
    interface Parse { void run() throws Exception; }

    static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    /**
     * Compares messages only, so a separately made exception from the same factory counts as a
     * match.
     */
    static void fails(ProtocolException kind, Parse p) throws Exception {
        try {
            p.run();
            fail("no exception");
        } catch (ProtocolException e) {
            assertEquals(kind.getMessage(), e.getMessage());
        }
    }

    @Test
    public void truncatedMessage() throws Exception {
        ProtocolException cut = ProtocolException.truncatedMessage();
        // A declared length of 5 with only two bytes after it is cut off, as is a varint that ends
        // on a byte with its high bit set, and a 4-byte field with only two bytes left.
        fails(cut, () -> new NamedValue().parseFrom(b(0x12, 5, 'a', 'b')));
        fails(cut, () -> new PlayerRef().parseFrom(b(0x08, 0x80)));
        fails(cut, () -> new NamedValue().parseFrom(b(0x1d, 1, 2)));
    }

    @Test
    public void malformedMessage() throws Exception {
        ProtocolException bad = ProtocolException.malformed();
        // Field number 0, an unusable wire type, a length beyond the int range and a varint longer
        // than ten bytes are all malformed, not truncated.
        fails(bad, () -> new NamedValue().parseFrom(b(0x00, 1)));
        fails(bad, () -> new NamedValue().parseFrom(b(0x1b, 0)));
        fails(bad, () -> new NamedValue().parseFrom(b(0x12, 0xff, 0xff, 0xff, 0xff, 0x0f)));
        fails(bad, () -> new PlayerRef().parseFrom(b(8, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 1)));
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        NamedValue v = new NamedValue();
        // Unknown fields 3 to 6 use varint, 8-byte, length-delimited and 4-byte wire types around
        // the known fields 1 and 2, and all of them are skipped.
        v.parseFrom(b(0x18, 0x96, 1, 0x21, 1, 2, 3, 4, 5, 6, 7, 8, 0x0a, 1, 'k', 0x2a, 2, 9, 9, 0x35, 1, 2, 3, 4, 0x12, 1, 'v'));
        assertEquals("k", v.key);
        assertEquals("v", v.value);
    }

    @Test
    public void requiredFieldMissing() throws Exception {
        // Only an unknown field 3 is present: both messages with required fields report malformed,
        // while the counter pair reports truncation.
        byte[] other = b(0x18, 1);
        fails(ProtocolException.malformed(), () -> new PlayerRef().parseFrom(other));
        fails(ProtocolException.malformed(), () -> new MoveInfo().parseFrom(other));
        fails(ProtocolException.truncatedMessage(), () -> new ProtoCounterPair().mergeFrom(other));
    }

    @Test
    public void builderOutputReadsBack() throws Exception {
        ProtoReader r = ProtoReader.newInstance(MessageBuilder.create().writeInt(1, -2).put(2, "\u00e9t\u00e9").build());
        // Tag 8 is field 1 as a varint, and -2 reads back through readInt32; tag 0 marks the end
        // of input.
        assertEquals(8, r.readTag());
        assertEquals(-2, r.readInt32());
        assertEquals(0x12, r.readTag());
        assertEquals("\u00e9t\u00e9", r.readString());
        assertEquals(0, r.readTag());
    }
}
