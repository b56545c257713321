package app.tournament;

import java.util.Vector;

/**
 * The score of a match: games played, the points it is played to, whether doubling is allowed,
 * the two seats and their totals game by game. On the wire: f1 int32 gamesAmount, f2 int32
 * finalPoints, f3 bool isCanDouble, f4 int32 place1, f5 int32 place2, f6/f7 repeated int32 scores.
 */
public final class MatchScore {
    public int gamesAmount;
    public Integer finalPoints = new Integer(0);
    public boolean isCanDouble;
    public Integer place1 = new Integer(1);
    public Integer place2 = new Integer(2);
    public int[] scores1 = new int[0];
    public int[] scores2 = new int[0];

    void parse(byte[] bytes) throws ProtocolException {
        Vector s1 = new Vector();
        Vector s2 = new Vector();
        ProtoReader r = ProtoReader.newInstance(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: gamesAmount = r.readInt32(); break;
                case 2: finalPoints = new Integer(r.readInt32()); break;
                case 3: isCanDouble = r.readBool(); break;
                case 4: place1 = new Integer(r.readInt32()); break;
                case 5: place2 = new Integer(r.readInt32()); break;
                case 6: s1.addElement(new Integer(r.readInt32())); break;
                case 7: s2.addElement(new Integer(r.readInt32())); break;
                default: r.skipField(tag);
            }
        }
        scores1 = toInts(s1);
        scores2 = toInts(s2);
    }

    static int[] toInts(Vector v) {
        int[] a = new int[v.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return a;
    }
}
