package app.tournament;

/**
 * A text wrapped to its width.
 */
public class MultilineLabel extends Label {
    public MultilineLabel() {
        wrap = true;
    }

    public MultilineLabel(String text) {
        super(text);
        wrap = true;
    }
}
