package app.tournament;

/**
 * A tap on the screen at x/y.
 */
public final class PointerEvent {
    public final int x;
    public final int y;

    PointerEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
