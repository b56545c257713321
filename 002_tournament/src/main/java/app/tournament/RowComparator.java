package app.tournament;

/**
 * Orders the rows of a table.
 */
public abstract class RowComparator {
    private GridTable table;

    public abstract int compareRows(int firstRow, int secondRow);

    /** The first cell of a row of the table being sorted. */
    public Frame getRow(int row) {
        return (Frame) table.getCell(0, row);
    }

    /** Sorts the table's rows (insertion sort: tables are short). */
    public void sort(TableView view) {
        table = view;
        for (int i = 1; i < view.rows.size(); i++) {
            for (int j = i; j > 0 && compareRows(j - 1, j) > 0; j--) {
                Object a = view.rows.elementAt(j - 1);
                view.rows.setElementAt(view.rows.elementAt(j), j - 1);
                view.rows.setElementAt(a, j);
                Object s = view.rowSizes.elementAt(j - 1);
                view.rowSizes.setElementAt(view.rowSizes.elementAt(j), j - 1);
                view.rowSizes.setElementAt(s, j);
            }
        }
    }
}
