package app.tournament;

/**
 * Orders tournament rows by start time, then by name.
 */
public final class TournamentSorter implements Sorter {
    public int compare(Object first, Object second) {
        TournamentPayload a = ((TournamentItem) first).data.payload;
        TournamentPayload b = ((TournamentItem) second).data.payload;
        if (a.startTime != b.startTime) {
            return a.startTime < b.startTime ? -1 : 1;
        }
        return a.name.compareTo(b.name);
    }
}
