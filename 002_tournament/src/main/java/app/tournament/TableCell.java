package app.tournament;

/**
 * A table row's key cell: a label that carries the row's table.
 */
public final class TableCell extends TextLabel {
    TableEntry entry;

    public TableCell(String text, TableEntry entry) {
        super(text);
        this.entry = entry;
    }
}
