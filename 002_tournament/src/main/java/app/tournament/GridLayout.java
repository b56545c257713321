/*
 * Lays out child components in a table of fixed columns and growable rows, with an optional header
 * row above. put and setHeader keep the grid arrays and the child list in step. measure fills
 * colWidths and rowHeights, and onLayout sizes and places each cell from those arrays, so measure
 * has to run first.
 */
package app.tournament;

import java.util.Vector;

/**
 * Components in columns and rows. A size above 0 is pixels, -201 the preferred size, -200 the rest
 * of the room, and other negative sizes a percentage of the width.
 */
public class GridLayout extends FrameContainer {
    public boolean wrap = true;
    public boolean autoSize = true;
    public boolean stretchable = true;
    public RowComparator sorter;
    /**
     * Size codes, one per column; their count fixes the length of every row array and of
     * headerCells.
     */
    final int[] columns;
    /**
     * One Integer size code per row, kept at the same index as its row in rows.
     */
    final Vector rowSizes = new Vector();
    final Vector rows = new Vector();
    Event[] headerCells;
    boolean circular;
    int hgap;
    int vgap;
    /**
     * Filled by measure and read by onLayout; the empty start arrays make onLayout place nothing
     * before a first measure.
     */
    private int[] colWidths = new int[0];
    private int[] rowHeights = new int[0];

    public GridLayout(int[] columns, int[] rows) {
        this.columns = columns;
        this.headerCells = new Event[columns.length];
        for (int i = 0; i < rows.length; i++) {
            rowSizes.addElement(new Integer(rows[i]));
            this.rows.addElement(new Event[columns.length]);
        }
    }

    public GridLayout(int[] columns, int[] rows, boolean wrap, boolean autoSize) {
        this(columns, rows);
        this.wrap = wrap;
        this.autoSize = autoSize;
    }

    public static void setInsets(GridLayout grid, int left, int top, int right, int bottom) {
        grid.setInsets(left, top, right, bottom);
    }

    public static void setMargins(GridLayout grid, int top, int right, int bottom, int left) {
        // Takes top, right, bottom, left and passes them on in left, top, right, bottom order.
        grid.setMargins(left, top, right, bottom);
    }

    public static void setSpacing(GridLayout grid, int x, int y) {
        grid.hgap = x;
        grid.vgap = y;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setPadding(int horizontal, int vertical, int gap) {
        setInsets(horizontal, vertical, horizontal, vertical);
        this.hgap = gap;
        this.vgap = gap;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoSize = autoResize;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public int rowCount() {
        return rows.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Appends a row sized to its content and returns its index. */
    public int addRow() {
        rowSizes.addElement(new Integer(-201));
        rows.addElement(new Event[columns.length]);
        return rows.size() - 1;
    }

    public void removeRow(int row) {
        // The row must exist: elementAt throws for an index past the end.
        Event[] cells = (Event[]) rows.elementAt(row);
        rows.removeElementAt(row);
        rowSizes.removeElementAt(row);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                removeChild((Frame) cells[i]);
            }
        }
    }

    public void put(Event cell, int col, int row) {
        // Writing past the last row first adds rows through addRow, so a subclass's addRow sizes
        // them.
        while (rows.size() <= row) {
            addRow();
        }
        Event[] cells = (Event[]) rows.elementAt(row);
        // A replaced cell leaves the child list; putting null just empties the cell.
        if (cells[col] != null) {
            removeChild((Frame) cells[col]);
        }
        cells[col] = cell;
        if (cell != null) {
            // Children stay in reading order, which focus follows.
            int index = 0;
            // Counts the filled header cells, every filled cell of earlier rows and those left of
            // col in this row; e.g. with one header cell and (0,0) filled, a cell put at (1,0) is
            // inserted at index 2.
            for (int r = -1; r <= row; r++) {
                for (int c = 0; c < columns.length && (r < row || c < col); c++) {
                    if ((r < 0 ? headerCells[c] : ((Event[]) rows.elementAt(r))[c]) != null) {
                        index++;
                    }
                }
            }
            insertChild((Frame) cell, index);
        }
    }

    public void add(Event cell, int col, int row) {
        put(cell, col, row);
    }

    public void setCell(Event cell, int col, int row) {
        put(cell, col, row);
    }

    public Event getChild(int col, int row) {
        return row < rows.size() ? ((Event[]) rows.elementAt(row))[col] : null;
    }

    public Event getCell(int col, int row) {
        return getChild(col, row);
    }

    public Event getCellAt(int col, int row) {
        return getChild(col, row);
    }

    /** A headerCells cell shown above the rows. */
    public void setHeader(Event cell, int col) {
        if (headerCells[col] != null) {
            removeChild((Frame) headerCells[col]);
        }
        headerCells[col] = cell;
        insertChild((Frame) cell, 0);
    }

    public void setCellInset(int col, int row, int inset) {
        Event cell = getChild(col, row);
        if (cell != null) {
            cell.setInsets(inset, inset, inset, inset);
        }
    }

    public void setCellBackground(int col, int row, int color) {
        Event cell = getChild(col, row);
        if (cell != null) {
            cell.setBackground(color);
        }
    }

    private boolean hasHeader() {
        for (int i = 0; i < headerCells.length; i++) {
            if (headerCells[i] != null) {
                return true;
            }
        }
        return false;
    }

    private Event cellAt(int col, int r) {
        return r < 0 ? headerCells[col] : ((Event[]) rows.elementAt(r))[col];
    }

    protected void measure(int width, int height) {
        int room = (width > 0 ? width : ClientLock.getWidth()) - getHorizontalInset();
        int n = columns.length;
        int first = hasHeader() ? -1 : 0;
        int[] pref = new int[n];
        // First pass measures each cell, header included, at the full room to find each column's
        // widest preferred width.
        for (int r = first; r < rows.size(); r++) {
            for (int c = 0; c < n; c++) {
                Event cell = cellAt(c, r);
                if (cell != null) {
                    cell.measure(room, 0);
                    pref[c] = Math.max(pref[c], cell.bounds.width);
                }
            }
        }
        colWidths = new int[n];
        int used = hgap * (n - 1);
        int rest = 0;
        for (int c = 0; c < n; c++) {
            int s = columns[c];
            // E.g. room 300: 80 stays 80, -201 takes the widest cell, -200 waits for the share
            // below, and -30 gives 300 * 30 / 100 = 90.
            colWidths[c] = s > 0 ? s : s == -201 ? pref[c] : s == -200 ? 0 : room * -s / 100;
            used += colWidths[c];
            if (s == -200) {
                rest++;
            }
        }
        for (int c = 0; c < n && rest > 0; c++) {
            if (columns[c] == -200) {
                // Rest columns split what is left evenly: room 300, hgap 4 and columns {50, -200,
                // -200} give used 58 and 121 each; an overfull row gives them 0.
                colWidths[c] = Math.max(0, (room - used) / rest);
            }
        }
        int total = 0;
        int fill = -1;
        rowHeights = new int[rows.size() - first];
        for (int r = first; r < rows.size(); r++) {
            // The header row is always sized to content; -200 rows also start at their content
            // height.
            int s = r < 0 ? -201 : ((Integer) rowSizes.elementAt(r)).intValue();
            int h = 0;
            for (int c = 0; c < n; c++) {
                Event cell = cellAt(c, r);
                if (cell != null) {
                    // Second pass measures cells at their final column width, since wrapping text
                    // can grow taller when narrower.
                    cell.measure(colWidths[c], 0);
                    h = Math.max(h, cell.bounds.height);
                }
            }
            rowHeights[r - first] = s > 0 ? s : h;
            if (s == -200 && fill < 0) {
                fill = r - first;
            }
            total += rowHeights[r - first] + (r > first ? vgap : 0);
        }
        int roomH = height - getVerticalInset();
        if (fill >= 0 && height > 0 && total < roomH) {
            // Only the first -200 row takes the spare height, and only when a height was given and
            // the rows fall short of it.
            rowHeights[fill] += roomH - total;
            total = roomH;
        }
        int w = 0;
        for (int c = 0; c < n; c++) {
            w += colWidths[c];
        }
        // A given width is kept as is; otherwise the columns, gaps and insets are added up.
        setSize(width > 0 ? width : w + hgap * (n - 1) + getHorizontalInset(),
                Math.max(minHeight, total + getVerticalInset()));
    }

    protected void onLayout(int width, int height) {
        int ox = bounds.getX() + padX + marginLeft;
        int oy = bounds.getY() + padY + marginTop;
        int first = hasHeader() ? -1 : 0;
        int y = 0;
        // Bounded by the measured arrays as well, so rows added since the last measure are skipped
        // until the next one.
        for (int r = first; r < rows.size() && r - first < rowHeights.length; r++) {
            int x = 0;
            for (int c = 0; c < columns.length && c < colWidths.length; c++) {
                Event cell = cellAt(c, r);
                if (cell != null) {
                    cell.setSize(colWidths[c], rowHeights[r - first]);
                    cell.place(ox, oy, x, y);
                }
                x += colWidths[c] + hgap;
            }
            y += rowHeights[r - first] + vgap;
        }
    }
}
