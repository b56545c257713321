package app.tournament;

import java.util.Vector;

/**
 * The settings that come with one choice of a filter group. On the wire: f1 repeated FilterItem.
 */
public final class FilterVariant {
    public FilterItem[] filters = new FilterItem[0];

    static FilterVariant parse(byte[] data) throws ProtocolException {
        Vector v = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            if (tag >>> 3 == 1) {
                v.addElement(FilterItem.parse(r.readBytes()));
            } else {
                r.skipField(tag);
            }
        }
        FilterVariant f = new FilterVariant();
        f.filters = new FilterItem[v.size()];
        v.copyInto(f.filters);
        return f;
    }
}
