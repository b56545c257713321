package app.tournament;

/**
 * A line of text in a list.
 */
public class TextItem extends TextLabel {
    public TextItem(String text) {
        super(text);
    }
}
