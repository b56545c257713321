package app.tournament;

/**
 * The columns of a tournament's tables grid: headers, the cells of a table's row, the widths.
 */
public abstract class ColumnModel {
    public abstract Event createHeaderCell(int column);

    public abstract Event createCell(TournamentData tournamentState, TableEntry table, int column);

    public abstract int[] getColumnSizes();

    /** A label in the default font; with a table, the row's key cell that carries it. */
    protected TextLabel createLabel(String text, TableEntry table) {
        TextLabel label = table == null ? new TextLabel(text) : new TableCell(text, table);
        label.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
        return label;
    }
}
