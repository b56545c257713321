package app.tournament;

import java.util.Vector;

/**
 * What a table is played for: the currency code ("jm", "chips", or "ordinary" for rating games)
 * and its figures (balance, minbuyin, matches, limit, tournament). On the wire: f1 string code,
 * f2 repeated SessionParameter params.
 */
public final class CurrencyType {
    public String code;
    public SessionParameter[] params = new SessionParameter[0];

    static CurrencyType parse(byte[] data) throws ProtocolException {
        CurrencyType c = new CurrencyType();
        Vector params = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: c.code = r.readString(); break;
                case 2: params.addElement(SessionParameter.parse(r.readBytes())); break;
                default: r.skipField(tag);
            }
        }
        c.params = new SessionParameter[params.size()];
        params.copyInto(c.params);
        return c;
    }
}
