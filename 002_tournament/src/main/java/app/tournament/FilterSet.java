/*
 * Reads and writes the chosen filter values as a message of repeated field 1, each entry holding
 * one encoded SessionParameter. The load method and toBytes are inverses for that field.
 */
package app.tournament;

import java.io.IOException;
import java.util.Vector;

/**
 * The chosen filter values as they are stored: f1 repeated SessionParameter.
 */
public final class FilterSet {
    public SessionParameter[] params = new SessionParameter[0];

    public FilterSet() {
    }

    public FilterSet(SessionParameter[] params) {
        this.params = params;
    }

    /**
     * Replaces params entirely with the field-1 entries in wire order and skips unknown fields;
     * the loop ends at tag 0.
     */
    public void load(byte[] data) throws IOException {
        Vector v = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            if (tag >>> 3 == 1) {
                v.addElement(SessionParameter.parse(r.readBytes()));
            } else {
                r.skipField(tag);
            }
        }
        params = ParameterSet.toArray(v);
    }

    /**
     * Writes each parameter as field 1 in array order, which is the order load restores.
     */
    public byte[] toBytes() {
        MessageBuilder b = MessageBuilder.create();
        for (int i = 0; i < params.length; i++) {
            b.addField(1, params[i].toBytes());
        }
        return b.build();
    }
}
