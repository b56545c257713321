package app.tournament;

/**
 * A tournament as the client keeps it: the server's record, its player limit, its members and
 * its tables (TableEntry).
 */
public final class TournamentData {
    public TournamentPayload payload;
    /** The most members it takes (parameter "maxmembers"), 0 when it has no limit. */
    public int playerLimit;
    public ObjectList members = new ObjectList();
    public ObjectList tables = new ObjectList();

    public TournamentData load(TournamentPayload payload) {
        this.payload = payload;
        SessionParameter max = TournamentParams.find(this, "maxmembers");
        playerLimit = max == null || max.value.intValue == null ? 0 : max.value.intValue.intValue();
        members = new ObjectList();
        for (int i = 0; i < payload.members.length; i++) {
            members.add(payload.members[i]);
        }
        tables = new ObjectList();
        for (int i = 0; i < payload.tables.length; i++) {
            tables.add(TableEntry.fromTable(payload.tables[i]));
        }
        return this;
    }
}
