package app.tournament;

/**
 * A text in the bold font.
 */
public class BoldLabel extends TextLabel {
    public BoldLabel(String text) {
        super(text);
        setPainter(BitmapFont.getBoldFont());
    }
}
