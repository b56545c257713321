package app.tournament;

import javax.microedition.lcdui.Image;

/**
 * A tile set loaded from boot.irf: x and y give its columns and rows.
 */
public final class Sprite extends TileSet {
    public final int frameCount;

    public Sprite(Image image, int x, int y) {
        super(new Image[]{image}, x, y);
        frameCount = columns;
    }

    public Sprite(Image[] frames, int x, int y) {
        super(frames, x, y);
        frameCount = frames.length;
    }

    /** A copy that keeps its own row and frame. */
    public Sprite copy() {
        return images.length == 1 ? new Sprite(images[0], x, y) : new Sprite(images, x, y);
    }
}
