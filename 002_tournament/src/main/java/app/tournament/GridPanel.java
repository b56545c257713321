package app.tournament;

/**
 * A grid of rows to choose from.
 */
public class GridPanel extends GridLayout {
    public boolean showGrid;
    public boolean highlightRows;

    public GridPanel(int[] columns, int[] rows) {
        super(columns, rows);
    }

    /** count columns (or rows) of one size. */
    public static int[] column(int count, int size) {
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = size;
        }
        return sizes;
    }

    public void setSelectable(boolean selectable) {
        setFocusable(false);
        highlightRows = selectable;
    }
}
