package app.tournament;

/**
 * A tournament's member. On the wire: f1 int64 user id, f2 string name, f3 int32 status (3 done),
 * f4 int64 chips, f5 int64 time of joining (ms), f6 Result.
 */
public final class Member {
    public long id;
    public String name = "";
    public int status;
    public Long chips;
    public Long time;
    public Result result;

    /**
     * Where the member finished: f1 int32 place, f2 int64 prize, f3 string prize item,
     * f4 int64 bonus prize.
     */
    public static final class Result {
        public Integer place;
        public Long prizeAmount;
        public PrizeItem prizeItem;
        public Long extraPrizeAmount;
    }

    /** A prize that is a thing rather than an amount. */
    public static final class PrizeItem {
        public String name;
    }

    static Member parse(byte[] data) throws ProtocolException {
        Member m = new Member();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: m.id = r.readInt64(); break;
                case 2: m.name = r.readString(); break;
                case 3: m.status = r.readInt32(); break;
                case 4: m.chips = new Long(r.readInt64()); break;
                case 5: m.time = new Long(r.readInt64()); break;
                case 6: m.result = parseResult(r.readBytes()); break;
                default: r.skipField(tag);
            }
        }
        return m;
    }

    private static Result parseResult(byte[] data) throws ProtocolException {
        Result res = new Result();
        ProtoReader r = ProtoReader.newInstance(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: res.place = new Integer(r.readInt32()); break;
                case 2: res.prizeAmount = new Long(r.readInt64()); break;
                case 3: res.prizeItem = new PrizeItem(); res.prizeItem.name = r.readString(); break;
                case 4: res.extraPrizeAmount = new Long(r.readInt64()); break;
                default: r.skipField(tag);
            }
        }
        return res;
    }
}
