package app.tournament;

/**
 * Linear interpolation from one value to another, over a number of steps (colour channels) or
 * over time in milliseconds (animations).
 */
public final class ColorGradient {
    /** The current position, 0 at the start value. */
    public int index;
    private int from;
    private int to;
    private int span;
    private boolean dithered;

    public void setDithered(boolean dithered) {
        this.dithered = dithered;
    }

    /** Starts at from, reaching to after span steps; the position goes back to 0. */
    public void setColors(int mode, int from, int to, int span) {
        this.from = from;
        this.to = to;
        this.span = span;
        this.index = 0;
    }

    /** Moves to an absolute position. */
    public void adjust(int position) {
        index = position;
    }

    public int current() {
        if (span <= 0 || index >= span) {
            return to;
        }
        if (index <= 0) {
            return from;
        }
        int value = from + (to - from) * index / span;
        // Dithering lifts every other position by one level, staying within the range.
        if (dithered && (index & 1) == 1 && value < Math.max(from, to)) {
            value++;
        }
        return value;
    }

    /** Starts an animation of durationMs from from to to. */
    public void start(int mode, int from, int to, int durationMs) {
        setColors(mode, from, to, durationMs);
    }

    public int getValue() {
        return current();
    }

    /** Advances by dt milliseconds; false once the end value is reached. */
    public boolean update(int dt) {
        index += dt;
        return index < span;
    }
}
