package app.tournament;

/**
 * The text of a table cell.
 */
public class TextCell extends TextLabel {
    public TextCell(String text) {
        super(text);
    }
}
