package app.tournament;

/**
 * A table whose rows a RowComparator sorts.
 */
public class TableView extends GridTable {
    SortKey sortKey;

    public TableView(int[] columns, int[] rows) {
        super(columns, rows);
    }

    /** Sorts by this key from now on. */
    public void sort(SortKey key) {
        sortKey = key;
    }
}
