/*
 * Reads typed values out of SessionParameter arrays by name, either a table's own parameters or
 * those inside its CurrencyType. Every lookup goes through find, so a missing array, name or value
 * turns into null, an empty string or false rather than an exception.
 */
package app.tournament;

/**
 * Looks up a table's parameters: the game's (gtype, doubling, stake, matches, partytime,
 * movetime, minbuyin, currency) and the money's (CurrencyType: balance, minbuyin, matches, limit,
 * tournament, team).
 */
public final class SessionParams {
    /**
     * Linear scan where the first parameter with a matching name wins; a null array or no match
     * gives null, and name itself must not be null.
     */
    public static SessionParameter find(SessionParameter[] params, String name) {
        for (int i = 0; params != null && i < params.length; i++) {
            if (name.equals(params[i].name)) {
                return params[i];
            }
        }
        return null;
    }

    /** The value as its type says: Integer, Long or Boolean; null when absent. */
    public static Object getValue(SessionParameter[] params, String name) {
        SessionParameter p = find(params, name);
        if (p == null || p.value == null) {
            return null;
        }
        // Type 1 returns numberValue and type 4 boolValue; any other type, 2 included, falls back
        // to intValue.
        switch (p.valueType) {
            case 1: return p.value.numberValue;
            case 4: return p.value.boolValue;
            default: return p.value.intValue;
        }
    }

    public static Boolean getBoolean(SessionParameter[] params, String name) {
        SessionParameter p = find(params, name);
        return p == null || p.value == null ? null : p.value.boolValue;
    }

    public static Integer getInteger(SessionParameter[] params, String name) {
        SessionParameter p = find(params, name);
        if (p == null || p.value == null) {
            return null;
        }
        // Prefers intValue and uses numberValue only when intValue is null; the cast to int keeps
        // the low 32 bits, so 5000000000 becomes 705032704.
        return p.value.intValue != null || p.value.numberValue == null
                ? p.value.intValue : new Integer((int) p.value.numberValue.longValue());
    }

    private static Long getLong(SessionParameter[] params, String name) {
        // Because this goes through getInteger, a long value is cut to int before being widened
        // back to Long.
        Integer i = getInteger(params, name);
        return i == null ? null : new Long(i.intValue());
    }

    public static Long getPartyTime(SessionParameter[] params) {
        return getLong(params, "partytime");
    }

    public static Long getMoveTime(SessionParameter[] params) {
        return getLong(params, "movetime");
    }

    public static Integer getMatchTo(SessionParameter[] params) {
        return getInteger(params, "matches");
    }

    public static Integer getBet(SessionParameter[] params) {
        return getInteger(params, "stake");
    }

    /** The kind of money played for, as its caption key, e.g. "_chipsgame". */
    public static String getCurrencyName(SessionParameter[] params) {
        SessionParameter p = find(params, "currency");
        // Reads the caption, not the value; a missing parameter or caption gives an empty string.
        return p == null || p.caption == null ? "" : p.caption;
    }

    public static String currencyCode(CurrencyType c) {
        return c == null ? null : c.code;
    }

    public static boolean isRealMoney(CurrencyType c) {
        // Comparing on the literal makes a null currency or null code give false.
        return "jm".equals(currencyCode(c));
    }

    public static boolean isPlayMoney(CurrencyType c) {
        return "chips".equals(currencyCode(c));
    }

    public static Integer intParam(CurrencyType c, String name) {
        return c == null ? null : getInteger(c.params, name);
    }

    public static boolean isTournament(CurrencyType c) {
        // Only an explicit TRUE counts; a missing flag, a missing value or a null currency give
        // false.
        return c != null && Boolean.TRUE.equals(getBoolean(c.params, "tournament"));
    }

    public static boolean isTeamTable(CurrencyType c) {
        return c != null && Boolean.TRUE.equals(getBoolean(c.params, "team"));
    }

    public static boolean canInvitePlayers(CurrencyType c) {
        // True whenever the currency is not a tournament, a null currency included.
        return !isTournament(c);
    }

    public static Integer targetScore(CurrencyType c) {
        return intParam(c, "matches");
    }

    public static String buyinType(CurrencyType c) {
        String code = currencyCode(c);
        return code == null ? "" : code;
    }

    public static Integer buyinAmount(CurrencyType c) {
        return intParam(c, "minbuyin");
    }

    /** "jm" or "chips" for money games, "rating" for the others. */
    public static String getScoringMode(CurrencyType c) {
        // A code of "jm" or "chips" is returned as it is; any other code, or none, gives "rating".
        return isRealMoney(c) || isPlayMoney(c) ? currencyCode(c) : "rating";
    }

    public static Integer getBalance(CurrencyType c) {
        return intParam(c, "balance");
    }

    public static Integer getLimit(CurrencyType c) {
        return intParam(c, "limit");
    }
}
