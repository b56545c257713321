/*
 * Decodes a message by taking the top three bits off each tag to get the field number, sending
 * entries of fields 1 to 3 into a Vector each and skipping every other field, then turning each
 * Vector into an array.
 */
package app.tournament;

import java.util.Vector;

/**
 * A tournament's parameters in three groups, searched in order: f1, f2 and f3, each a repeated
 * SessionParameter.
 */
public final class ParameterSet {
    /**
     * Starting empty means a group missing from the wire reads as length zero, not null.
     */
    public SessionParameter[] primary = new SessionParameter[0];
    public SessionParameter[] secondary = new SessionParameter[0];
    public SessionParameter[] tertiary = new SessionParameter[0];

    static ParameterSet parse(byte[] data) throws ProtocolException {
        Vector[] groups = {new Vector(), new Vector(), new Vector()};
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int field = tag >>> 3;
            // Field 2, say, lands in groups[1] and so in secondary; each group keeps wire order.
            if (field >= 1 && field <= 3) {
                groups[field - 1].addElement(SessionParameter.parse(r.readBytes()));
            } else {
                r.skipField(tag);
            }
        }
        ParameterSet s = new ParameterSet();
        s.primary = toArray(groups[0]);
        s.secondary = toArray(groups[1]);
        s.tertiary = toArray(groups[2]);
        return s;
    }

    /**
     * The array is sized exactly, so an empty Vector gives a zero-length array.
     */
    static SessionParameter[] toArray(Vector v) {
        SessionParameter[] a = new SessionParameter[v.size()];
        v.copyInto(a);
        return a;
    }
}
