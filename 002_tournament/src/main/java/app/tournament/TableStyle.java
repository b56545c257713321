package app.tournament;

/**
 * The look of table headers and rows.
 */
public final class TableStyle {
    /** Colours the first row, which holds the column titles. */
    public static void styleHeader(GridTable table) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            Event cell = table.getCell(c, 0);
            if (cell != null) {
                cell.setBackground(Resources.HEADER_BACKGROUND);
            }
        }
    }

    /** Stripes the rows. */
    public static void styleRow(GridTable table, int row) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            Event cell = table.getCell(c, row);
            if (cell != null) {
                cell.setBackground(row % 2 == 0 ? AppConstants.ROW_BACKGROUND_EVEN : AppConstants.ROW_BACKGROUND_ODD);
            }
        }
    }
}
