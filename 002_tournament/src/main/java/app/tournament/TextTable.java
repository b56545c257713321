/*
 * GridTable whose colour and border setters pass straight to GridTable's own, and which can drop
 * its column header cells.
 */
package app.tournament;

/**
 * A table of texts, e.g. the scores of a game result.
 */
public class TextTable extends GridTable {
    boolean headerVisible = true;

    public TextTable(int[] columns, int[] rows) {
        super(columns, rows);
    }

    public void setCellColor(int col, int row, int color) {
        setCellBackground(col, row, color);
    }

    public void setBordered(boolean bordered) {
        setBorder(bordered);
    }

    /**
     * With visible false each header cell is removed as a child and its slot set to null; true
     * only records the flag.
     */
    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        for (int c = 0; c < headerCells.length; c++) {
            if (headerCells[c] != null && !visible) {
                removeChild((Frame) headerCells[c]);
                headerCells[c] = null;
            }
        }
    }
}
