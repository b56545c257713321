package app.tournament;

/**
 * A rectangle placed at an origin: getX()/getY() give origin plus x/y.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    private int originX;
    private int originY;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public final void setPosition(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return originX + x;
    }

    public final int getY() {
        return originY + y;
    }

    /** The last pixel column inside the rectangle. */
    public final int getRight() {
        return getX() + width - 1;
    }

    /** The last pixel row inside the rectangle. */
    public final int getBottom() {
        return getY() + height - 1;
    }

    public final boolean contains(int px, int py) {
        return px >= getX() && py >= getY() && px <= getRight() && py <= getBottom();
    }

    public final boolean intersects(Rect other) {
        return width > 0 && height > 0 && other.width > 0 && other.height > 0
                && getX() <= other.getRight() && other.getX() <= getRight()
                && getY() <= other.getBottom() && other.getY() <= getBottom();
    }

    /**
     * Writes the overlap of a and b into out (which may be a or b) and tells whether they overlap.
     */
    public static boolean intersects(Rect a, Rect b, Rect out) {
        int left = Math.max(a.getX(), b.getX());
        int top = Math.max(a.getY(), b.getY());
        int right = Math.min(a.getRight(), b.getRight());
        int bottom = Math.min(a.getBottom(), b.getBottom());
        out.setPosition(0, 0);
        out.setBounds(left, top, Math.max(0, right - left + 1), Math.max(0, bottom - top + 1));
        return out.width > 0 && out.height > 0;
    }
}
