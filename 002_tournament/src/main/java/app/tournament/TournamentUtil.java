package app.tournament;

/**
 * What the lobby screens show of a tournament: fees, currencies, prizes and where the user sits.
 */
public final class TournamentUtil {
    /** The name of a fee type: 1 JM, 2 chips. */
    public static String feeLabel(int feeType) {
        return feeType == 1 ? "JM" : feeType == 2 ? "_chips" : String.valueOf(feeType);
    }

    /** The currency of the buy-in: "jm" or "chips". */
    public static String feeType(TournamentPayload payload) {
        return payload.currency;
    }

    /** The unit after an amount in the fee currency. */
    public static String currencySuffix(TournamentPayload payload) {
        return "jm".equals(payload.currency) ? " JM" : "chips".equals(payload.currency) ? " _chips" : "";
    }

    public static long guaranteedPrize(TournamentData data) {
        return data.payload.prize.guaranteed;
    }

    public static long startTime(TournamentData data) {
        return data.payload.startTime;
    }

    /** A count, or "-" when there is none (0). */
    public static String formatValue(long value) {
        return value > 0 ? String.valueOf(value) : "-";
    }

    /**
     * The buy-in (parameter "feecash"): freeKey when there is none, the amount otherwise, with its
     * unit when withUnit is set.
     */
    public static String buyinText(TournamentData data, String freeKey, boolean withUnit) {
        SessionParameter fee = TournamentParams.find(data, "feecash");
        if (fee == null || fee.value.numberValue == null || fee.value.numberValue.longValue() <= 0) {
            return freeKey;
        }
        return fee.value.numberValue + (withUnit ? currencySuffix(data.payload) : "");
    }

    public static String getPrizeCurrency(TournamentPayload payload) {
        return payload.prize.currency;
    }

    public static String getExtraPrizeCurrency(TournamentPayload payload) {
        return payload.prize.bonusCurrency;
    }

    /** The table of the tournament where the user sits, or null. */
    public static TableEntry findTable(TournamentData data) {
        for (int i = 0; i < data.tables.size(); i++) {
            TableEntry e = (TableEntry) data.tables.get(i);
            for (int k = 0; k < e.table.players.length; k++) {
                if (e.table.players[k].id == UserSession.current().userId) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The table with this id, or null. */
    public static TableEntry findTable(TournamentData data, Long tableId) {
        for (int i = 0; i < data.tables.size(); i++) {
            TableEntry e = (TableEntry) data.tables.get(i);
            if (e.table.id.equals(tableId)) {
                return e;
            }
        }
        return null;
    }

    /** The table where the member sits, or null. */
    public static TableEntry findTableOfMember(TournamentData data, Member member) {
        for (int i = 0; i < data.tables.size(); i++) {
            TableEntry e = (TableEntry) data.tables.get(i);
            for (int k = 0; k < e.table.players.length; k++) {
                if (e.table.players[k].id == member.id) {
                    return e;
                }
            }
        }
        return null;
    }

    public static long getTournamentId(TournamentData data) {
        return data.payload.id;
    }

    /** "Sit and go: name" or "Tournaments: name". */
    public static String getTitle(TournamentData data) {
        return (data.payload.kind == 1 ? "_sitandgo" : "_trnmnts") + ": " + data.payload.name;
    }
}
