package app.tournament;

/**
 * The title of a tab.
 */
public class PlaceholderPane extends Label {
    public PlaceholderPane(String text) {
        super(text);
        setAlignment(3);
    }
}
