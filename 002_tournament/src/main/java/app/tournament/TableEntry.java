package app.tournament;

/**
 * A tournament table as the tournament screen keeps it: the table and its two seats (null when
 * empty).
 */
public final class TableEntry {
    public TableInfo table;
    public ObjectList players = new ObjectList(2);

    static TableEntry fromTable(TableInfo table) {
        TableEntry e = new TableEntry();
        e.table = table;
        for (int i = 0; i < 2; i++) {
            e.players.add(i < table.players.length ? table.players[i] : null);
        }
        return e;
    }
}
