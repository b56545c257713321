package app.tournament;

import java.util.Vector;

/**
 * A group of the tournament filter: its own setting and its variants. On the wire: f1 FilterItem,
 * f2 repeated FilterVariant.
 */
public final class FilterGroup {
    public FilterItem filter;
    public FilterVariant[] variants = new FilterVariant[0];

    static FilterGroup parse(byte[] data) throws ProtocolException {
        FilterGroup g = new FilterGroup();
        Vector v = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: g.filter = FilterItem.parse(r.readBytes()); break;
                case 2: v.addElement(FilterVariant.parse(r.readBytes())); break;
                default: r.skipField(tag);
            }
        }
        if (g.filter == null) {
            throw ProtocolException.missingField();
        }
        g.variants = new FilterVariant[v.size()];
        v.copyInto(g.variants);
        return g;
    }
}
