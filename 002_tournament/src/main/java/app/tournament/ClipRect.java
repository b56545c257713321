package app.tournament;

/**
 * A rectangle on the screen, e.g. a region to repaint or to test against the clip.
 */
public final class ClipRect extends Rect {
    public ClipRect(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
