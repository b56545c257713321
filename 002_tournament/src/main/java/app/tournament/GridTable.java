package app.tournament;

/**
 * A table: a grid with a header row, rows added as data comes.
 */
public class GridTable extends Grid {
    /** The header row and whether its columns may change width. */
    public final Header header = new Header();
    int rowHeight;
    boolean sorted;

    public static final class Header {
        public boolean resizable = true;
    }

    public GridTable(int[] columns, int[] rows) {
        super(columns, rows);
    }

    public GridTable(int[] columns, int[] rows, boolean wrap, boolean autoSize) {
        super(columns, rows, wrap, autoSize);
    }

    public void setHeaderCell(Event cell, int col) {
        setHeader(cell, col);
    }

    /** The header cell of a column. */
    public Frame getColumn(int col) {
        return (Frame) headerCells[col];
    }

    public void setColumnPadding(int col, int top, int right, int bottom, int left) {
        if (headerCells[col] != null) {
            headerCells[col].setInsets(left, top, right, bottom);
        }
    }

    /** Centres the header cells over their columns. */
    public void initColumns() {
        for (int c = 0; c < headerCells.length; c++) {
            if (headerCells[c] != null) {
                headerCells[c].setAlignment(3);
            }
        }
    }

    /** Keeps the rows sorted by sorter at each layout. */
    public void initSorting() {
        sorted = true;
    }

    public void initLayout() {
        invalidate();
    }

    public void initStyle() {
        setBackground(AppConstants.LIST_BACKGROUND);
    }

    public void setRowHeight(int height) {
        rowHeight = height;
        for (int r = 0; r < rowSizes.size(); r++) {
            rowSizes.setElementAt(new Integer(height), r);
        }
    }

    public int addRow() {
        int row = super.addRow();
        if (rowHeight > 0) {
            rowSizes.setElementAt(new Integer(rowHeight), row);
        }
        return row;
    }

    protected void measure(int width, int height) {
        if (sorted && sorter != null && this instanceof TableView) {
            sorter.sort((TableView) this);
        }
        super.measure(width, height);
    }
}
