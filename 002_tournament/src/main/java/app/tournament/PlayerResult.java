package app.tournament;

import java.util.Vector;

/**
 * One player's result of a game: "win" or "loose", the reason ("ordinary", "giveup", "timeout"),
 * the game's figures (points, money, rake, rating, drating), the match's (curmatchpoints) and
 * the match scores game by game. On the wire: f1 string playerName, f2 string result, f3 string
 * reason, f4 repeated SessionParameter sessionParams, f5 repeated SessionParameter matchParams,
 * f6 repeated int32 matchScores.
 */
public final class PlayerResult {
    public String playerName = "";
    public String result = "";
    public String reason = "ordinary";
    public SessionParameter[] sessionParams = new SessionParameter[0];
    public SessionParameter[] matchParams = new SessionParameter[0];
    public int[] matchScores = new int[0];

    static PlayerResult parse(byte[] data) throws ProtocolException {
        PlayerResult p = new PlayerResult();
        Vector game = new Vector();
        Vector match = new Vector();
        Vector scores = new Vector();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: p.playerName = r.readString(); break;
                case 2: p.result = r.readString(); break;
                case 3: p.reason = r.readString(); break;
                case 4: game.addElement(SessionParameter.parse(r.readBytes())); break;
                case 5: match.addElement(SessionParameter.parse(r.readBytes())); break;
                case 6: scores.addElement(new Integer(r.readInt32())); break;
                default: r.skipField(tag);
            }
        }
        p.sessionParams = new SessionParameter[game.size()];
        game.copyInto(p.sessionParams);
        p.matchParams = new SessionParameter[match.size()];
        match.copyInto(p.matchParams);
        p.matchScores = new int[scores.size()];
        for (int i = 0; i < p.matchScores.length; i++) {
            p.matchScores[i] = ((Integer) scores.elementAt(i)).intValue();
        }
        return p;
    }
}
