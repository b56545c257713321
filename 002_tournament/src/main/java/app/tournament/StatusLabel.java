package app.tournament;

/**
 * A status line of a screen.
 */
public class StatusLabel extends Label {
    public StatusLabel(String text) {
        super(text);
    }
}
