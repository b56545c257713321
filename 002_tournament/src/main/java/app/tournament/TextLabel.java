/*
 * Label whose two constructors add nothing of their own; the text goes straight to Label.
 */
package app.tournament;

/**
 * A one-line text.
 */
public class TextLabel extends Label {
    public TextLabel() {
    }

    public TextLabel(String text) {
        super(text);
    }
}
